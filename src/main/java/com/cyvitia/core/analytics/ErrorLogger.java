/*
 * Routes errors from Rx chains to AnalyticsReporter as visibility errors through one shared
 * Action1, casting each received object to Throwable.
 */
package com.cyvitia.core.analytics;

import rx.functions.Action1;

/**
 * Logger for errors on Rx chains
 */
final class ErrorLogger implements Action1 {

    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static Action1 getInstance() {
        return INSTANCE;
    }

    private ErrorLogger() {
    }

    @Override
    public final void call(Object throwable) {
        AnalyticsReporter.logVisibilityError((Throwable) throwable);
    }
}
