// Stand-in for Twitter Kit's TwitterCore (Twitter Kit, no registry serves it): sign-in is not rebuilt, so nobody is signed in.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public final class TwitterCore extends Kit {
    final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
