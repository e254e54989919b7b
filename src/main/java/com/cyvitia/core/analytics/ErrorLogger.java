package com.cyvitia.core.analytics;

import rx.b.b;

/**
 * Logger for errors on Rx chains
 */
final class ErrorLogger implements b {

    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static b getInstance() {
        return INSTANCE;
    }

    private ErrorLogger() {
    }

    @Override
    public final void call(Object throwable) {
        // The cast assumes Rx only hands Throwables to an error callback; any other type raises
        // ClassCastException.
        AnalyticsReporter.reportError((Throwable) throwable);
    }
}
