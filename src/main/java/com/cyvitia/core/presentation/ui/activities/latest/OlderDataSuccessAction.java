/*
 * Handles a successful refresh. It clears the refresh subscription and records an expiry timestamp
 * in a shared bundle cache. When a view is attached, it then unpacks the zipped Object array and
 * shows two event streams plus the section items from the stream source, together with its purge
 * flag.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.domain.interactor.StreamInteractor;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

final class OlderDataSuccessAction
    implements Action1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj)
    {
        LatestStreamPresenter latestpresenter = presenter;
        Object[] results = (Object[])obj;
        latestpresenter.getSubscriptions().remove(latestpresenter.refreshSubscription);
        latestpresenter.refreshSubscription = null;
        // Remote data is considered fresh for five minutes
        long l = (new Date()).getTime() + 300000L;
        // The expiry is the current time plus 300000 ms; for example, a clock reading of 1,000,000
        // ms stores 1,300,000 under "latest_remote_data". It is written before the view check, so
        // it is recorded even when no view is attached.
        FragmentUtils.TempBundleCache.getInstance().getOrCreateBundle("expirable_latest_storage_presenter", 180).putLong("latest_remote_data", l);
        EventsPresenter.EventsView view = latestpresenter.getView();
        if (view != null)
        {
            // The array comes from OlderListZipper: index 0 holds the filtered stream list and
            // index 1 holds the StreamSource.
            StreamInteractor.StreamSource streamsource = (StreamInteractor.StreamSource)results[1];
            List list = (List)results[0];
            Collection firstStream;
            Collection secondStream;
            // Fewer than two streams means both sides get the same empty list; a one-element list
            // therefore shows nothing rather than half of the data.
            if (list.size() < 2)
            {
                firstStream = Collections.emptyList();
                secondStream = firstStream;
            } else
            {
                firstStream = (Collection)list.get(0);
                secondStream = (Collection)list.get(1);
            }
            view.setLoading(false);
            view.showEvents(firstStream, secondStream);
            // The purge flag travels with the stream collection, so the view can tell whether to
            // purge before showing the items.
            view.showSectionItemsWithFlag(streamsource.getStreamCollection(), streamsource.getWithPurge());
        }
    }

    OlderDataSuccessAction(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
