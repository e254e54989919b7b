/*
 * Handles a successful initial remote load. It drops and nulls the presenter's initial
 * subscription, then, if a view is attached, unpacks the zipped array from RemoteListZipper and
 * shows two event streams and the section items.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

final class RemoteDataSuccessAction
    implements Action1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj)
    {
        LatestStreamPresenter latestpresenter = presenter;
        Object[] results = (Object[])obj;
        // The subscription is cleared before the view check, so it happens even when no view is
        // attached.
        latestpresenter.getSubscriptions().remove(latestpresenter.initialSubscription);
        latestpresenter.initialSubscription = null;
        EventsPresenter.EventsView view = latestpresenter.getView();
        if (view != null)
        {
            // Index 1 holds the section-item collection and index 0 holds the filtered stream
            // list, matching RemoteListZipper's order.
            Collection collection = (Collection)results[1];
            List list = (List)results[0];
            Collection firstStream;
            Collection secondStream;
            // Both streams are shown empty unless the loader delivered two of them
            if (list.size() < 2)
            {
                firstStream = Collections.emptyList();
                secondStream = firstStream;
            } else
            {
                firstStream = (Collection)list.get(0);
                secondStream = (Collection)list.get(1);
            }
            // Loading is turned off before the data is shown, using the same flags as the error
            // paths.
            view.setLoadingState(false, true);
            view.showEvents(firstStream, secondStream);
            // Unlike the refresh path, no purge flag is passed here.
            view.showSectionItems(collection);
        }
    }

    RemoteDataSuccessAction(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
