/*
 * Rx action that ignores its emitted value and tells the startup activity, through a static hook,
 * that a password reset succeeded.
 */
package com.cyvitia.core.activity.startup;

final class StartupActionTask implements rx.functions.Action1 {
    private final StartupActivity activity;

    StartupActionTask(StartupActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object arg0) {
        StartupActivity.onPasswordResetSucceeded(this.activity);
    }
}
