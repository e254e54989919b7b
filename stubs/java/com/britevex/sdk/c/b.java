// Stand-in for the Britevex ad SDK's request client (obfuscated name; no registry serves the SDK): it serves no ads, so every request ends with no ads.
package com.britevex.sdk.c;

import android.content.Context;

import java.util.Map;

public final class b {
    private static final b instance = new b();

    private b() {
    }

    public static b a() {
        return instance;
    }

    /** Requests a creative; onNoAds is run when the request ends without one, here always. */
    public void a(Context context, Map<String, String> params, Runnable onNoAds) {
        onNoAds.run();
    }
}
