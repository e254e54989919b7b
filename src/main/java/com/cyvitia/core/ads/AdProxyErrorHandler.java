/*
 * Provides one stateless error callback that logs any throwable from the environment subscription;
 * ListAdManager passes it as the error handler when it loads ads.
 */
package com.cyvitia.core.ads;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class AdProxyErrorHandler implements Action1<Throwable> {

    private static final AdProxyErrorHandler INSTANCE = new AdProxyErrorHandler();

    @Override
    public final void call(Throwable e) {
        Logger.logException("AdProxy", "Failed to get environment", e);
    }

    private AdProxyErrorHandler() {
    }

    public static Action1<Throwable> getInstance() {
        return INSTANCE;
    }
}
