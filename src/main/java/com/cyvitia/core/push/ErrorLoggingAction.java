/*
 * A single shared Rx error action that casts whatever it receives to Throwable and hands it to
 * RegistrarErrorHandler.reportError.
 */
package com.cyvitia.core.push;

import rx.functions.Action1;

final class ErrorLoggingAction implements Action1 {
    private static final ErrorLoggingAction instance = new ErrorLoggingAction();

    private ErrorLoggingAction() {}

    public static Action1 getInstance() {
        return instance;
    }

    @Override public final void call(Object throwable) {
        RegistrarErrorHandler.reportError(((Throwable) throwable));
    }
}
