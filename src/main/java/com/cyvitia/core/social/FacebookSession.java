/*
 * Manages Facebook login, profile fetching and share-result tracking for one activity, driven by
 * lifecycle hooks that the constructor registers with an ActivityLifeCycleDispatcher. onCreate
 * sets up the SDK and a CallbackManager, restores saved state and registers the login callback;
 * onActivityResult then forwards results to that manager. login either reuses a valid current
 * token or starts the SDK login flow, and both paths end in requestUserData, whose
 * FacebookUserCallback stores the user and notifies loginListener. The user, shareContent and
 * loginPending fields are shared by these callbacks and survive activity recreation through
 * onSaveInstanceState.
 */
package com.cyvitia.core.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.cyvitia.core.activity.base.ActivityLifeCycleDispatcher;
import com.cyvitia.core.util.Logger;

import org.json.JSONObject;

public final class FacebookSession {

    /**
     * Called per login attempt with either a user and a null error, or a null user and the
     * failure.
     */
    public interface LoginListener {
        void onLoginResult(FacebookUser user, Exception error);
    }

    /**
     * Holds the profile fields read from the Graph "me" response plus a derived picture URI. It is
     * Parcelable so it can be kept in the saved-instance Bundle.
     */
    public static class FacebookUser implements Parcelable {

        public final String userId;
        public final String email;
        public final String gender;
        public final String tokenForBusiness;
        public final String firstName;
        public final String lastName;
        public final Uri imageUri;

        FacebookUser(final JSONObject user) {
            // A missing id gives null; the other optString calls fall back to an empty string when
            // their key is absent.
            this.userId = user.optString("id", null);
            this.gender = user.optString("gender");
            this.email = user.optString("email");
            this.tokenForBusiness = user.optString("token_for_business");
            this.firstName = user.optString("first_name");
            this.lastName = user.optString("last_name");
            // Both sizes evaluate to 180, so the zero checks below always pass. The picture URI
            // therefore always gets a height and width of 180, alongside the migration_overrides
            // parameter, under the user's id and a picture path.
            int pictureWidth = Math.max(180, 0);
            int pictureHeight = Math.max(180, 0);
            final Uri.Builder imageUriBuilder = new Uri.Builder();
            imageUriBuilder.scheme("https");
            imageUriBuilder.authority("graph.facebook.com");
            imageUriBuilder.appendPath(this.userId);
            imageUriBuilder.appendPath("picture");
            if (pictureHeight != 0) {
                imageUriBuilder.appendQueryParameter("height", String.valueOf(pictureHeight));
            }
            if (pictureWidth != 0) {
                imageUriBuilder.appendQueryParameter("width", String.valueOf(pictureWidth));
            }
            imageUriBuilder.appendQueryParameter("migration_overrides", "{october_2012:true}");
            this.imageUri = imageUriBuilder.build();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor; changing one
            // without the other mixes up the fields.
            dest.writeString(this.userId);
            dest.writeString(this.email);
            dest.writeString(this.gender);
            dest.writeString(this.tokenForBusiness);
            dest.writeString(this.firstName);
            dest.writeString(this.lastName);
            dest.writeParcelable(this.imageUri, 0);
        }

        private FacebookUser(Parcel in) {
            this.userId = in.readString();
            this.email = in.readString();
            this.gender = in.readString();
            this.tokenForBusiness = in.readString();
            this.firstName = in.readString();
            this.lastName = in.readString();
            this.imageUri = in.readParcelable(Uri.class.getClassLoader());
        }

        /**
         * Used by Bundle.getParcelable in onCreate to rebuild a saved user.
         */
        public static final Parcelable.Creator<FacebookUser> CREATOR = new Parcelable.Creator<FacebookUser>() {
            public FacebookUser createFromParcel(Parcel source) {
                return new FacebookUser(source);
            }

            public FacebookUser[] newArray(int size) {
                return new FacebookUser[size];
            }
        };

        @Override
        public String toString() {
            return "FacebookUser{" +
                    "id='" + userId + '\'' +
                    ", email='" + email + '\'' +
                    ", gender='" + gender + '\'' +
                    ", tokenForBusiness='" + tokenForBusiness + '\'' +
                    ", firstName='" + firstName + '\'' +
                    ", lastName='" + lastName + '\'' +
                    ", imageUri=" + imageUri +
                    '}';
        }

    }

    private final static String logTag = "FacebookSession";

    /**
     * Package-private hook set that the constructor adds to the dispatcher; it creates and
     * releases callbackManager.
     */
    ActivityLifeCycleDispatcher.ActivityLifeCycleListener lifecycleHooks = new ActivityLifeCycleDispatcher.ActivityLifeCycleListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Logger.logDebug(logTag, "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", mCallbackManager: " + callbackManager);

            // Relies on the callbackManager created in onCreate, which onDestroy clears.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onCreate(AppCompatActivity activity, Bundle savedInstanceState) {
            // The SDK is initialised and a fresh CallbackManager is made on every activity
            // creation, so the login and share callbacks are registered against the current
            // activity's manager.
            FacebookSdk.sdkInitialize(activity.getApplicationContext());

            callbackManager = CallbackManager.Factory.create();

            // Restores the state saved in onSaveInstanceState; the keys must match those used
            // there.
            if (savedInstanceState != null) {
                user = savedInstanceState.getParcelable("facebook_user");
                shareContent = savedInstanceState.getParcelable("share_content");
                loginPending = savedInstanceState.getBoolean("is_login_pending");
            }

            // A share still open when the activity was recreated gets a new ShareDialog,
            // registered with shareCallback on the new manager.
            if (shareContent != null) {
                final ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.registerCallback(callbackManager, shareCallback);
            }

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    // A successful SDK login only yields a token. The profile comes from
                    // requestUserData, and loginListener is notified later by
                    // FacebookUserCallback.
                    Logger.logDebug(logTag, "onSuccess: access token: " + result.getAccessToken());
                    requestUserData(result.getAccessToken());
                }

                @Override
                public void onCancel() {
                    final String errorMessage = "Cancelled facebook login";
                    final Exception error = new FacebookOperationCanceledException(errorMessage);
                    Logger.logDebug(logTag, "onFacebookLoginCallbackError: error: " + error.getMessage());
                    // Cancel and error both log out, which clears user and loginPending, then
                    // report a null user with the error.
                    logout();
                    if (loginListener != null) {
                        loginListener.onLoginResult(null, error);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Logger.logDebug(logTag, "onFacebookLoginCallbackError: error: " + error.getMessage());
                    logout();
                    if (loginListener != null) {
                        loginListener.onLoginResult(null, error);
                    }
                }
            });
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            Logger.logDebug(logTag, "Saving state");
            // Saves the three fields that onCreate restores, under the same keys.
            outState.putParcelable("facebook_user", user);
            outState.putParcelable("share_content", shareContent);
            outState.putBoolean("is_login_pending", loginPending);
        }

        @Override
        public void onDestroy() {
            // Drops the manager so it is not kept past the activity; onCreate makes a new one.
            callbackManager = null;
        }
    };

    /**
     * Every outcome clears shareContent, so onCreate will not re-register a dialog after a
     * restore. A success without a post id is handled as a cancel.
     */
    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            if (result == null || result.getPostId() == null) {
                onCancel();
                return;
            }

            Logger.logDebug(logTag, "Facebook share success");
            shareContent = null;
        }

        @Override
        public void onCancel() {
            final String errorMessage = "Cancelled facebook sharing";
            final Exception error = new FacebookOperationCanceledException(errorMessage);
            Logger.logDebug(logTag, "Facebook share error: " + error.getMessage());
            shareContent = null;
        }

        @Override
        public void onError(FacebookException error) {
            Logger.logDebug(logTag, "Facebook share error: " + error.getMessage());
            shareContent = null;
        }
    };

    /**
     * True from login until the profile is fetched or logout runs; it is saved and restored with
     * the instance state.
     */
    boolean loginPending = false;
    public LoginListener loginListener;
    public CallbackManager callbackManager;

    public FacebookUser user = null;
    public ShareContent shareContent = null;

    public FacebookSession(final ActivityLifeCycleDispatcher lifecycleDispatcher) {
        lifecycleDispatcher.addListener(this.lifecycleHooks);
    }

    /**
     * Returns false only when a user is already held, and then starts nothing. Otherwise it
     * returns true and sets loginPending. A current, unexpired token skips the login UI and goes
     * straight to the profile request.
     */
    public boolean login(final AppCompatActivity activity) {
        boolean result = true;
        if (this.user != null) {
            result = false;
            // User is already logged in
        } else {
            final AccessToken token = AccessToken.getCurrentAccessToken();
            if (token != null && !token.isExpired()) {
                requestUserData(token);
            } else {
                LoginManager.getInstance().logInWithReadPermissions(activity, FacebookPermissions.READ_PERMISSIONS);
            }
            loginPending = true;
        }
        return result;
    }

    /**
     * Clears local state before logging the SDK out. The login callbacks and FacebookUserCallback
     * call this on any failure.
     */
    public void logout() {
        this.user = null;
        this.loginPending = false;
        LoginManager.getInstance().logOut();
    }

    final void requestUserData(final AccessToken token) {
        final GraphRequest.GraphJSONObjectCallback callback = FacebookUserCallback.create(this);
        Bundle parameters = new Bundle();
        // Asks for more fields than FacebookUser reads; only id, email, gender,
        // token_for_business, first_name and last_name are kept.
        parameters.putString("fields", "id,first_name,last_name,gender,birthday,timezone,email,third_party_id,link,name,token_for_business");
        GraphRequest request = GraphRequest.newMeRequest(token, callback);
        request.setParameters(parameters);
        // Runs asynchronously; the result arrives in FacebookUserCallback, which updates this
        // session.
        request.executeAsync();
    }
}
