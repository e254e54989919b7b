/*
 * Error handler for setSyncEnabled(true): it only unregisters the request's SubscriptionHolder, so
 * a failed write is neither logged nor shown and the view gets no callback.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class ErrorDismissAction implements Action1<Throwable> {
    private final AgeCheckPresenter presenter;
    private final SubscriptionHolder loader;

    @Override
    public void call(Throwable error) {
        loader.removeFrom(presenter.getSubscriptions());
    }

    ErrorDismissAction(AgeCheckPresenter presenter, SubscriptionHolder loader) {
        this.presenter = presenter;
        this.loader = loader;
    }
}
