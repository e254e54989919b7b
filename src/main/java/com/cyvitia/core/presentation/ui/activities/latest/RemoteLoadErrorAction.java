/*
 * Handles a failed initial remote load. It removes and nulls the presenter's initial subscription,
 * logs the error, clears the view's loading state when a view is attached, and hands the error to
 * handleError.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class RemoteLoadErrorAction
    implements Action1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj)
    {
        LatestStreamPresenter latestpresenter = presenter;
        Throwable throwable = (Throwable)obj;
        // This is the same subscription that RemoteDataSuccessAction clears, so either outcome
        // leaves the field null.
        latestpresenter.getSubscriptions().remove(latestpresenter.initialSubscription);
        latestpresenter.initialSubscription = null;
        Logger.logDebugException("LatestStreamPresenterImpl", "Failed to load remote data", throwable);
        obj = latestpresenter.getView();
        // handleError runs whether or not a view is attached.
        if (obj != null)
        {
            ((EventsPresenter.EventsView) (obj)).setLoadingState(false, true);
        }
        latestpresenter.handleError(throwable);
    }

    RemoteLoadErrorAction(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
