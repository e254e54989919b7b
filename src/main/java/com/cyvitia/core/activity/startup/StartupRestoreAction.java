/*
 * Rx action run once a sponsor image has been cached. It ignores the emitted value and passes
 * everything captured at construction to the activity's static onSponsorImageCached: the
 * subscription holder, splash fragment, image URI and size, start time and environment.
 */
package com.cyvitia.core.activity.startup;

import android.net.Uri;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.util.SubscriptionHolder;

final class StartupRestoreAction implements rx.functions.Action1 {
    private final StartupActivity activity;
    private final SplashFragment fragment;
    private final int height;
    private final EnvironmentRx session;
    private final long startTime;
    private final SubscriptionHolder util;
    private final Uri uri;
    private final int width;

    StartupRestoreAction(StartupActivity activity, SubscriptionHolder util, SplashFragment fragment, Uri uri, int width, int height, long startTime, EnvironmentRx session) {
        this.activity = activity;
        this.util = util;
        this.fragment = fragment;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.startTime = startTime;
        this.session = session;
    }

    @Override // rx.functions.Action1
    public final void call(Object arg0) {
        // startTime is the value captured when this action was built, not the moment this call
        // happens.
        StartupActivity.onSponsorImageCached(this.activity, this.util, this.fragment, this.uri, this.width, this.height, this.startTime, this.session);
    }
}
