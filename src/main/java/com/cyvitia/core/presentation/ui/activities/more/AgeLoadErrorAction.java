/*
 * Error handler for the flag load started by AgeCheckPresenter.save: it logs the failure under a
 * fixed tag and unregisters the request's SubscriptionHolder, leaving the view untouched so the
 * checkbox keeps whatever state it had.
 */
package com.cyvitia.core.presentation.ui.activities.more;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class AgeLoadErrorAction implements Action1<Throwable> {
    private final AgeCheckPresenter fragmentPresenter;
    private final SubscriptionHolder loader;

    AgeLoadErrorAction(AgeCheckPresenter fragmentPresenter, SubscriptionHolder loader) {
        this.fragmentPresenter = fragmentPresenter;
        this.loader = loader;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logException("AgeCheckPresenterImpl", "Failed to get environment", throwable);
        loader.removeFrom(fragmentPresenter.getSubscriptions());
    }
}
