/*
 * Error callback for the inbox presenter's user id load. It clears loadInProgress so a later clear
 * can retry, removes its own subscription from the presenter's set, and logs the failure. It then
 * tells any attached view to showCleared, which leaves the inbox.
 */
package com.cyvitia.core.presentation.ui.activities.inbox;

import com.cyvitia.core.presentation.ui.presenters.SearchPresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

final class InboxLoadErrorAction implements rx.functions.Action1 {
    private final InboxPresenterImpl presenter;
    private final SubscriptionHolder subscription;

    @Override
    public final void call(Object obj) {
        InboxPresenterImpl presenter = this.presenter;
        SubscriptionHolder subscription = this.subscription;
        Throwable throwable = (Throwable) obj;
        /* Reset states and flags */

        presenter.loadInProgress = false;

        // The same holder is given to InboxLoadSuccessAction. Whichever callback runs removes the
        // entry.
        subscription.removeFrom(presenter.getSubscriptions());
        Logger.logException("InboxPresenterImpl", "Failed to load initial data",
                throwable);

        SearchPresenter.SearchView2 _view = presenter.getView();
        if (_view != null) {
            _view.showCleared();
        }
    }

    InboxLoadErrorAction(InboxPresenterImpl presenter, SubscriptionHolder subscription) {
        this.presenter = presenter;
        this.subscription = subscription;
    }
}
