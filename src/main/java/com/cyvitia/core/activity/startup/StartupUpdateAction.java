/*
 * Rx action that ignores its emitted value and calls the activity's static onSplashDisplayed with
 * the subscription holder and environment captured at construction.
 */
package com.cyvitia.core.activity.startup;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.util.SubscriptionHolder;

final class StartupUpdateAction implements rx.functions.Action1 {
    private final StartupActivity activity;
    private final EnvironmentRx application;
    private final SubscriptionHolder util;

    StartupUpdateAction(StartupActivity activity, SubscriptionHolder util, EnvironmentRx application) {
        this.activity = activity;
        this.util = util;
        this.application = application;
    }

    @Override // rx.functions.Action1
    public final void call(Object arg0) {
        // Every call passes the same captured pair, so reusing one instance repeats the same
        // notification.
        StartupActivity.onSplashDisplayed(this.activity, this.util, this.application);
    }
}
