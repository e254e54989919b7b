/*
 * Success callback for the same load, receiving the user id string on the main thread. It resets
 * loadInProgress, removes the subscription it was built with, and hands the id to the view's
 * showResults. If the view has already detached, the id is dropped.
 */
package com.cyvitia.core.presentation.ui.activities.inbox;

import com.cyvitia.core.presentation.ui.presenters.SearchPresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

final class InboxLoadSuccessAction implements rx.functions.Action1 {
    private final InboxPresenterImpl presenter;
    private final SubscriptionHolder subscription;

    @Override
    public final void call(Object obj) {
        InboxPresenterImpl presenter = this.presenter;
        SubscriptionHolder subscription = this.subscription;

        // Resetting the flag first lets the next onStart start a fresh load.
        presenter.loadInProgress = false;
        subscription.removeFrom(presenter.getSubscriptions());
        String userId = (String) obj;
        SearchPresenter.SearchView2 _view = presenter.getView();

        Logger.logDebug("InboxPresenterImpl", "subscription on thread " + Thread
                .currentThread().getName());
        if (_view != null) {
            _view.showResults(userId);
        }
    }

    InboxLoadSuccessAction(InboxPresenterImpl presenter, SubscriptionHolder subscription) {
        this.presenter = presenter;
        this.subscription = subscription;
    }
}
