/*
 * Shared, stateless Rx success action for the visibility notification chain; it discards the
 * emitted environment and calls AnalyticsReporter.onVisibilityNotified.
 */
package com.cyvitia.core.analytics;

import rx.functions.Action1;

final class AppClosedAction implements Action1 {
    private static final AppClosedAction instance = new AppClosedAction();

    private AppClosedAction() {
    }

    public static Action1 getInstance() {
        return instance;
    }

    @Override // rx.functions.Action1
    public final void call(Object it) {
        AnalyticsReporter.onVisibilityNotified();
    }
}
