// Stand-in for the Google+ sign-in service (no registry serves it): it signs nobody in, so no server auth code is ever requested.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ServerAuthCodeRequest {
    final boolean requestCode;
    final boolean requestIdToken;
    final String serverClientId;
    final ServerAuthCodeCallbacks callbacks;

    private ServerAuthCodeRequest(Builder builder) {
        requestCode = builder.requestCode;
        requestIdToken = builder.requestIdToken;
        serverClientId = builder.serverClientId;
        callbacks = builder.callbacks;
    }

    /** The client never signs in, so the request is not kept and its callbacks never run. */
    public static void attach(GoogleApiClient.Builder clientBuilder, ServerAuthCodeRequest request) {
    }

    public static final class Builder {
        public boolean requestCode;
        public boolean requestIdToken;
        public String serverClientId;
        public ServerAuthCodeCallbacks callbacks;

        public ServerAuthCodeRequest build() {
            return new ServerAuthCodeRequest(this);
        }
    }
}
