/*
 * Handles a failed local load. It detaches the presenter's initial subscription, logs the error,
 * clears the view's loading state when a view is attached, and then passes the error to the
 * presenter.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class LocalLoadErrorAction
    implements Action1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj)
    {
        LatestStreamPresenter latestpresenter = presenter;
        Throwable throwable = (Throwable)obj;
        // The subscription is removed from the set and the field is nulled, so the presenter no
        // longer refers to this finished load.
        latestpresenter.getSubscriptions().remove(latestpresenter.initialSubscription);
        latestpresenter.initialSubscription = null;
        Logger.logDebugException("LatestStreamPresenterImpl", "Failed to load local data", throwable);
        obj = latestpresenter.getView();
        // The view may be detached, so it is null-checked, but handleError still runs in both
        // cases.
        if (obj != null)
        {
            ((EventsPresenter.EventsView) (obj)).setLoadingState(false, true);
        }
        latestpresenter.handleError(throwable);
    }

    LocalLoadErrorAction(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
