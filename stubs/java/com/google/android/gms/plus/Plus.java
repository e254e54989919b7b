// Stand-in for the Google+ sign-in service (no registry serves it): it signs nobody in; its client never connects.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Unlike the Plus API in Google Play services, whose client binds to the Play services app, every
 * GoogleApiClient built with API here gets a NotSignedInClient that reports SIGN_IN_FAILED with no
 * resolution, and PeopleApi and AccountApi return null.
 */
public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Plus.API", new NotSignedInClientBuilder(), new Api.ClientKey<NotSignedInClient>());

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    /** Nobody is signed in, so there is no current person. */
    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient googleApiClient) {
            return null;
        }
    };

    /** Nobody is signed in, so there is no account name and no default account to clear. */
    public static final Account AccountApi = new Account() {
        @Override
        public String getAccountName(GoogleApiClient googleApiClient) {
            return null;
        }

        @Override
        public void clearDefaultAccount(GoogleApiClient googleApiClient) {
        }
    };

    private Plus() {
    }

    private static final class NotSignedInClientBuilder
            extends Api.AbstractClientBuilder<NotSignedInClient, Api.ApiOptions.NoOptions> {
        @Override
        public NotSignedInClient buildClient(Context context, Looper looper, ClientSettings settings,
                                             Api.ApiOptions.NoOptions options,
                                             GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                             GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new NotSignedInClient(looper);
        }
    }

    /** Every connection attempt fails with SIGN_IN_FAILED and no resolution. */
    private static final class NotSignedInClient implements Api.Client {
        /** The client's handler thread, where the result of a connection is reported. */
        private final Looper looper;

        NotSignedInClient(Looper looper) {
            this.looper = looper;
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // The real client binds to the Play services app at this point; this one binds nothing
            // and only posts the failed result to the client's looper.
            new android.os.Handler(looper).post(
                    () -> callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SIGN_IN_FAILED)));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return null;
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
