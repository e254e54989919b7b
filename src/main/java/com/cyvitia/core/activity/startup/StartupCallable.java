/*
 * Callable that defers caching a sponsor image for a given URI and pixel size to the startup
 * activity's static helper, so the work runs on whichever thread invokes call.
 */
package com.cyvitia.core.activity.startup;

import android.net.Uri;

import java.util.concurrent.Callable;

final class StartupCallable implements Callable {
    private final StartupActivity activity;
    private final Uri uri;
    private final int width;
    private final int height;

    private StartupCallable(StartupActivity startupActivity, Uri uri, int i, int i2) {
        this.activity = startupActivity;
        this.uri = uri;
        this.width = i;
        this.height = i2;
    }

    public static Callable create(StartupActivity startupActivity, Uri uri, int i, int i2) {
        return new StartupCallable(startupActivity, uri, i, i2);
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // The helper's result is returned as a plain Object; width and height are passed through
        // unchanged.
        return StartupActivity.cacheSponsorImage(this.activity, this.uri, this.width, this.height);
    }
}
