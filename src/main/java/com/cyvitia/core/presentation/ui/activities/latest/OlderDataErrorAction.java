/*
 * Handles a failed remote refresh. It drops and nulls the presenter's refresh subscription, logs
 * the error, turns off the view's loading indicator when a view is attached, and forwards the
 * error to handleError.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class OlderDataErrorAction
    implements Action1
{
    private final LatestStreamPresenter presenter;

    @Override
    public final void call(Object obj)
    {
        LatestStreamPresenter latestpresenter = presenter;
        Throwable throwable = (Throwable)obj;
        // Clearing refreshSubscription here gives the presenter a null field once this refresh has
        // ended with an error.
        latestpresenter.getSubscriptions().remove(latestpresenter.refreshSubscription);
        latestpresenter.refreshSubscription = null;
        Logger.logDebugException("LatestStreamPresenterImpl", "Failed to load remote data", throwable);
        obj = latestpresenter.getView();
        // Only the loading flag is reset; handleError runs even with no view.
        if (obj != null)
        {
            ((EventsPresenter.EventsView) (obj)).setLoading(false);
        }
        latestpresenter.handleError(throwable);
    }

    OlderDataErrorAction(LatestStreamPresenter latestPresenter)
    {
        presenter = latestPresenter;
    }
}
