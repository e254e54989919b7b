package com.cyvitia.core.analytics;

import rx.b.b;

final class AppClosedAction implements b {
    private static final AppClosedAction instance = new AppClosedAction();

    private AppClosedAction() {
    }

    public static b getInstance() {
        return instance;
    }

    @Override // rx.b.b
    public final void call(Object it) {
        AnalyticsReporter.onVisibilityNotified();
    }
}
