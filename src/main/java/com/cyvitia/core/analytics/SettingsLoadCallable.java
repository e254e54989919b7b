package com.cyvitia.core.analytics;

import android.content.Context;

import com.cyvitia.core.application.EnvironmentRx;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Wraps the app visibility notification to the server so it can run deferred, for example from an
 * Rx fromCallable, instead of at construction time.
 */
final class SettingsLoadCallable implements Callable {

    private final EnvironmentRx settingsLoader;
    private final boolean refresh;
    private final Context context;

    private SettingsLoadCallable(EnvironmentRx settigsLoader, boolean refresh, Context context) {
        this.settingsLoader = settigsLoader;
        this.refresh = refresh;
        this.context = context;
    }

    /**
     * Returns the plain Callable type, so callers never depend on this class.
     */
    public static Callable create(EnvironmentRx settigsLoader, boolean refresh,
            Context context) {
        return new SettingsLoadCallable(settigsLoader, refresh, context);
    }

    @Override
    public final Object call() throws IOException {
        // An IOException from loading propagates to whoever runs the callable rather than being
        // caught here.
        return AnalyticsReporter.notifyVisibilityChanged(settingsLoader, refresh, context);
    }
}
