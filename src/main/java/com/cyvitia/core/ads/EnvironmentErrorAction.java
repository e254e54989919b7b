/*
 * Single shared error callback for RxJava that logs a failed environment lookup under the
 * RecyclerAdProxy tag.
 */
package com.cyvitia.core.ads;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

/**
 * <p>An error action that logs the error.</p>
 */
final class EnvironmentErrorAction implements Action1 {

    private static final EnvironmentErrorAction INSTANCE = new EnvironmentErrorAction();

    private EnvironmentErrorAction() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final void call(Object throwable) {
        // The argument must be a Throwable; any other type throws ClassCastException here.
        Logger.logException("RecyclerAdProxy", "Failed to get environment", (Throwable) throwable);
    }
}
