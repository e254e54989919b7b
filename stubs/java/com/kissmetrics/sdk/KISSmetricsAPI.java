// Stand-in for KISSmetrics' KISSmetricsAPI (KISSmetrics SDK, no registry serves it): analytics are not rebuilt, so it records nothing; it only keeps the identity it is given.
package com.kissmetrics.sdk;

import android.content.Context;

import java.util.Map;

public final class KISSmetricsAPI {
    private static KISSmetricsAPI sharedAPI;

    private volatile String identity;

    private KISSmetricsAPI() {
    }

    /** Sets up the shared instance once. */
    public static synchronized KISSmetricsAPI sharedAPI(String apiKey, Context context) {
        if (sharedAPI == null)
            sharedAPI = new KISSmetricsAPI();
        return sharedAPI;
    }

    /** The shared instance, or null before it is set up. */
    public static synchronized KISSmetricsAPI sharedAPI() {
        return sharedAPI;
    }

    public void autoSetAppProperties() {
    }

    public void autoSetHardwareProperties() {
    }

    public void autoRecordInstalls() {
    }

    public String identity() {
        return identity;
    }

    public void identify(String identity) {
        this.identity = identity;
    }

    public void record(String name) {
    }

    public void record(String name, Map<String, String> properties) {
    }
}
