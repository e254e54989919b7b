package com.cyvitia.core.activity.startup;

final class StartupActionTask implements rx.b.b {
    private final StartupActivity activity;

    StartupActionTask(StartupActivity activity) {
        this.activity = activity;
    }

    @Override // rx.b.b
    public final void call(Object arg0) {
        StartupActivity.runStartupAction(this.activity);
    }
}
