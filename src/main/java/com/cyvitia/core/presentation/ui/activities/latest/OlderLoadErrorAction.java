/*
 * Handles a failed load of older stream data. It logs the error, clears the presenter's pagination
 * subscription, and when a view is attached, stops the secondary loading indicator and shows the
 * error on the view itself.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class OlderLoadErrorAction implements Action1
  {
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj)
    {
        Object view = presenter;
        obj = (Throwable) obj;
        // Unlike the other error actions, this one logs first and never calls handleError; the
        // error goes to the view through showError instead.
        Logger.logDebugException("LatestStreamPresenterImpl", "Failed to load older latest stream", ((Throwable) (obj)));
        ((LatestStreamPresenter) (view)).getSubscriptions().remove(((LatestStreamPresenter) (view)).paginationSubscription);
        ((LatestStreamPresenter) (view)).paginationSubscription = null;
        view = ((LatestStreamPresenter) (view)).getView();
        // With no view attached, the error is only logged.
        if (view != null)
        {
            ((EventsPresenter.EventsView) (view)).setLoading2(false);
            ((EventsPresenter.EventsView) (view)).showError(((Throwable) (obj)));
        }
    }

    OlderLoadErrorAction(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
