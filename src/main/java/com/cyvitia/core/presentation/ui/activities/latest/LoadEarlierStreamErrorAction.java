/*
 * Handles a failure to obtain the interactor for earlier data. It logs the failure and clears the
 * presenter's pagination subscription so setRange can try again.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class LoadEarlierStreamErrorAction implements Action1<Throwable> {
    private final LatestStreamPresenter presenter;

    LoadEarlierStreamErrorAction(LatestStreamPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        LatestStreamPresenter presenter = this.presenter;
        // Just clear the subscription
        Logger.logDebugException("LatestStreamPresenterImpl",
                "Failed to get latest stream interactor", throwable);
        presenter.getSubscriptions().remove(presenter.paginationSubscription);
        // Nulling the field, not only removing it from the set, is what stops isLoading from
        // counting it.
        presenter.paginationSubscription = null;
    }
}
