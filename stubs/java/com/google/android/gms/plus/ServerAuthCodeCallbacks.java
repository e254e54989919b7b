// Stand-in for the Google+ sign-in service (no registry serves it): it signs nobody in, so these callbacks are never called.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public interface ServerAuthCodeCallbacks {
    CheckResult onCheckServerAuthorization(String idToken);

    boolean onUploadServerAuthCode(String authCode);

    final class CheckResult {
        final boolean authRequired;
        final Set<Scope> scopes;

        public CheckResult(boolean authRequired, Set<Scope> scopes) {
            this.authRequired = authRequired;
            this.scopes = scopes;
        }
    }
}
