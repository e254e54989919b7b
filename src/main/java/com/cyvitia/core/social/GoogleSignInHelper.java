/*
 * Connects a GoogleApiClient for Google Plus sign-in and ties it to an activity's lifecycle
 * through the listener it registers with the dispatcher. In onCreate, when the support_googleplus
 * resource is true, the client is built with ConnectionListener as its connection, failure and
 * server auth code callbacks. A connection failure is cached and resolveConnectionError either
 * starts the resolution intent or shows an error dialog. The resolution result comes back through
 * onActivityResult, which reconnects or reports the error to resolutionCallback. The flags
 * resolvingError and requestAuthCode are shared across these steps and saved in the instance state
 * so they survive activity recreation.
 */
package com.cyvitia.core.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.plus.ServerAuthCodeRequest;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.base.ActivityLifeCycleDispatcher;
import com.cyvitia.core.util.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper class for Google Plus sign in process
 */
public class GoogleSignInHelper {
	private static final String TAG = GoogleSignInHelper.class.getName();

	// request code of the sign in resolution, checked again in onActivityResult()
	private static final int REQUEST_CODE_SIGN_IN = 151032289 & 0xffff;

	/**
	 * Helper object holding some user data from Google Plus
	 */
	public static final class PlusProfile {
		/**
		 * Account name from the Plus account API; fromApiClient never builds an instance when it
		 * is empty.
		 */
		public final String id;

		/** Gender, 2 when the profile has none */
		public final int gender;

		public final String tagline;

		public final String occupation;

		public final String displayName;

		public final Uri imageUri;

		/**
		 * Copies the person's fields, using null for the tagline, occupation and image when the
		 * person has no details or no non-empty image URL.
		 */
		private PlusProfile(String id, com.google.android.gms.plus.model.people.Person person) {
			this.id = id;
			displayName = person.getDisplayName();
			gender = person.hasGender() ? person.getGender() : 2;
			if (person.hasDetails()) {
				tagline = person.getDetails().getTagline();
				occupation = person.getDetails().getOccupation();
			} else {
				tagline = null;
				occupation = null;
			}
			if (person.hasImage() && person.getImage().hasUrl() && !TextUtils.isEmpty(person.getImage().getUrl())) {
				imageUri = Uri.parse(person.getImage().getUrl());
			} else {
				imageUri = null;
			}
		}

		/**
		 * Returns null rather than a partial profile when either the current person or the account
		 * name is missing; onConnected stores the result in plusProfile as is.
		 */
		public static PlusProfile fromApiClient(com.google.android.gms.common.api.GoogleApiClient googleApiClient) {
			String id = com.google.android.gms.plus.Plus.AccountApi.getAccountName(googleApiClient);
			com.google.android.gms.plus.model.people.Person person = com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(googleApiClient);
			return person != null && !TextUtils.isEmpty(id) ? new PlusProfile(id, person) : null;
		}
	}

	public static final class ErrorDialogFragment extends DialogFragment {
		/**
		 * The dialog's request code is one above the sign-in code, so it differs from the code
		 * onActivityResult checks for the resolution.
		 */
		public static Bundle createArguments(int googlePlusErrorCode) {
			Bundle args = new Bundle();
			args.putInt("arg_dialog_error", googlePlusErrorCode);
			args.putInt("arg_request_code", REQUEST_CODE_SIGN_IN + 1);
			return args;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Reads back the two values written by createArguments, so the fragment must be
			// created with those arguments set.
			int errorCode = getArguments().getInt("arg_dialog_error");
			Activity activity = getActivity();
			int requestCode = getArguments().getInt("arg_request_code");
			return GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
		}
	}

	/**
	 * One instance serves all three client callback roles and reads and writes the outer helper's
	 * fields directly.
	 */
	private class ConnectionListener implements
				com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
				com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
				com.google.android.gms.plus.ServerAuthCodeCallbacks {

		// connected
		@Override
		public void onConnected(Bundle bundle) {
			Logger.logDebug(TAG, "onConnected");
			// The profile is fetched again on every connect and may be null if the API returns no
			// person or account name.
			plusProfile = PlusProfile.fromApiClient(apiClient);
			// Success is reported only when the activity has built the client (connectionListener
			// set) and a callback has been assigned.
			if (connectionListener != null && resolutionCallback != null) {
				// 0 = success
				resolutionCallback.onResolutionRequired(GoogleSignInHelper.this, 0);
			}
		}

		// connection suspended
		@Override
		public void onConnectionSuspended(int i) {
			Logger.logDebug(TAG, "onConnectionSuspended: " + i);
			// A suspended connection is reconnected at once, with no retry limit or delay.
			apiClient.connect();
		}

		// server authorization check
		@Override
		public com.google.android.gms.plus.ServerAuthCodeCallbacks.CheckResult onCheckServerAuthorization(String s) {
			Logger.logDebug(TAG, "onCheckServerAuthorization");
			// requestAuthCode starts true on a fresh start when a server client id is set, and
			// stays true until onUploadServerAuthCode clears it, so further auth with the login
			// scope is asked only until a code has been handed over once.
			if (requestAuthCode.get()) {
				Set<Scope> requestScopes = new HashSet<Scope>();
				requestScopes.add(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN);
				Preconditions.checkState(!requestScopes.isEmpty(), "A non-empty scope set is required if further auth is needed.");
				return new com.google.android.gms.plus.ServerAuthCodeCallbacks.CheckResult(true, requestScopes);
			} else {
				return new com.google.android.gms.plus.ServerAuthCodeCallbacks.CheckResult(false, null);
			}
		}

		// server auth code upload
		@Override
		public boolean onUploadServerAuthCode(String authCode) {
			Logger.logDebug(TAG, "onUploadServerAuthCode: auth code requested, faking success");
			// the upload is always reported as successful
			requestAuthCode.set(false);
			// Clearing the flag first makes later onCheckServerAuthorization calls answer that no
			// further auth is needed.
			return true;
		}

		// connection failed
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			Logger.logDebug(TAG, "onConnectionFailed: error code: " + connectionResult.getErrorCode() + ", resolution: " + connectionResult.hasResolution());
			// While a resolution is in progress, later failures are dropped so only one resolution
			// intent or dialog is shown at a time.
			if (!resolvingError) {
				// trigger the resolution in the activity
				Logger.logDebug(TAG, "Caching the failure result");
				GoogleSignInHelper.this.connectionResult = connectionResult;
				resolveConnectionError();
			} else {
				Logger.logDebug(TAG, "Resolving error, ignore the new failure");
			}
		}
	}

	/**
	 * Implementers get 0 after a successful connect, or the cached failure code when the user does
	 * not complete the resolution.
	 */
	public static interface ResolutionCallback {
		/**
		 * Called after connecting (error code 0) or when the sign in resolution failed.
		 *
		 * @param googleSignIn GoogleSignIn object
		 */
		void onResolutionRequired(GoogleSignInHelper googleSignIn, int errorCode);
	}

	/**
	 * Registered with the dispatcher in the constructor; the field initializer runs before the
	 * constructor body, so the listener is non-null when it is added.
	 */
	ActivityLifeCycleDispatcher.ActivityLifeCycleListener activityCallbacks = new ActivityLifeCycleDispatcher.ActivityLifeCycleListener() {
		@Override
		public void onCreate(android.support.v7.app.AppCompatActivity activity, Bundle savedInstanceState) {
			// With the resource set to false nothing is built, apiClient stays null, and the other
			// lifecycle methods check for null and do nothing.
			if (activity.getResources().getBoolean(AppResources.bool.support_googleplus)) {
				connectionListener = new ConnectionListener();
				com.google.android.gms.common.api.GoogleApiClient.Builder builder = new com.google.android.gms.common.api.GoogleApiClient.Builder(activity);

				Preconditions.checkNotNull(connectionListener, "Listener must not be null");
				builder.addConnectionCallbacks(connectionListener);
				Preconditions.checkNotNull(connectionListener, "Listener must not be null");
				builder.addOnConnectionFailedListener(connectionListener);
				// server auth code callbacks only when a server client id is set
				if (!TextUtils.isEmpty(serverClientId)) {
					com.google.android.gms.plus.ServerAuthCodeCallbacks authCodeCallbacks = connectionListener;
					ServerAuthCodeRequest.Builder codeCallbacksBuilder = new ServerAuthCodeRequest.Builder();
					// Asks for both a server auth code and an ID token for the configured server
					// client id.
					codeCallbacksBuilder.requestCode = true;
					codeCallbacksBuilder.requestIdToken = true;
					Preconditions.checkNotNull((Object) serverClientId);
					Preconditions.checkState(codeCallbacksBuilder.serverClientId == null || codeCallbacksBuilder.serverClientId.equals(serverClientId),
							"two different server client ids provided");
					codeCallbacksBuilder.serverClientId = serverClientId;
					codeCallbacksBuilder.callbacks = Preconditions.checkNotNull(authCodeCallbacks);
					ServerAuthCodeRequest.attach(builder, codeCallbacksBuilder.build());
				}
				com.google.android.gms.common.api.GoogleApiClient.Builder apiBuilder = builder.addApi(com.google.android.gms.plus.Plus.API);
				Scope scope = com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN;
				Preconditions.checkNotNull(scope, "Scope must not be null");
				apiBuilder.addScope(scope);
				// Builds the client only; nothing here calls connect.
				apiClient = builder.build();

				// A fresh start derives the auth code request from the server client id. A
				// recreated activity restores both flags under the same keys onSaveInstanceState
				// writes, defaulting each to false.
				if (savedInstanceState == null) {
					requestAuthCode.set(!TextUtils.isEmpty(serverClientId));
					resolvingError = false;
				} else {
					requestAuthCode.set(savedInstanceState.getBoolean("google_codeRequired", false));
					resolvingError = savedInstanceState.getBoolean("resolving_error", false);
				}
			}
		}

		@Override
		public void onStop() {
			// The client is disconnected on every stop so it does not stay connected while the
			// activity is hidden.
			if(apiClient != null && apiClient.isConnected()) {
				apiClient.disconnect();
			}
		}

		@Override
		public void onDestroy() {
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			// Nothing is written when no client was built; onCreate then reads the false defaults.
			if(apiClient != null) {
				outState.putBoolean("google_codeRequired", requestAuthCode.get());
				outState.putBoolean("resolving_error", resolvingError);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(apiClient != null) {
				// Only the sign-in resolution code is handled; any other request code is ignored.
				if (requestCode == REQUEST_CODE_SIGN_IN) {
					// The resolution activity has returned either way, so new failures may start
					// another resolution.
					resolvingError = false;
					Logger.logDebug(TAG, "onActivityResult code " + resultCode);
					if (resultCode == Activity.RESULT_OK) {
						// If the error resolution was successful we should continue processing errors.
						if (!apiClient.isConnected() && !apiClient.isConnecting()) {
							Logger.logDebug(TAG, "Previous resolution completed successfully, try connecting again");
							// Reconnects only when the client is neither connected nor connecting,
							// so a connection already under way is not restarted.
							apiClient.reconnect();
						}
					} else {
						// 13 = ConnectionResult.CANCELED
						int errorCode = connectionResult != null ? connectionResult.getErrorCode() : 13;
						// Example: the user cancels the resolution and no failure was cached, so
						// the callback receives 13.
						if (GoogleSignInHelper.this.connectionListener != null && GoogleSignInHelper.this.resolutionCallback != null) {
							resolutionCallback.onResolutionRequired(GoogleSignInHelper.this, errorCode);
						}
					}
				}
			}
		}
	};

	/**
	 * Null until onCreate builds it, and stays null when Google Plus support is off.
	 */
	public com.google.android.gms.common.api.GoogleApiClient apiClient;
	public ResolutionCallback resolutionCallback;
	/**
	 * Most recent failure result, used by resolveConnectionError and as the error code reported
	 * after a failed resolution.
	 */
	private ConnectionResult connectionResult;

	private String serverClientId = null;
	/**
	 * Whether the server auth code flow still needs to request authorization; saved and restored
	 * with the instance state.
	 */
	private final AtomicBoolean requestAuthCode = new AtomicBoolean(false);
	/**
	 * True from the start of a resolution until its result arrives or sending it fails; gates
	 * onConnectionFailed.
	 */
	private boolean resolvingError;
	private ConnectionListener connectionListener;

	/**
	 * Profile read on the last successful connect, or null.
	 */
	public PlusProfile plusProfile;

	/**
	 * Creates new GoogleSignIn helper. To use in conjunction with action bar activity to properly resolve connection errors
	 *
	 * @param dispatcher activity lifecycle dispatcher for signing in / out handling
	 */
	public GoogleSignInHelper(ActivityLifeCycleDispatcher dispatcher) {
		// The helper has no other entry point to the lifecycle, so it does nothing until the
		// dispatcher forwards activity events.
		dispatcher.addListener(activityCallbacks);
	}


	/**
	 * Does nothing until a failure has been cached. It requires apiClient to be non-null, since it
	 * reads the client's context.
	 */
	public final void resolveConnectionError() {
		if (connectionResult != null) {
			if (connectionResult.hasResolution()) {
				try {
					// The flag is set before the intent is started so failures arriving meanwhile
					// are ignored.
					resolvingError = true;
					Context context = apiClient.getContext();
					// The resolution needs an Activity to return its result; a client built from
					// another context starts nothing.
					if (context instanceof Activity) {
						Logger.logDebug(TAG, "Start the resolution intent, flipping the intent-in-progress bit.");
						connectionResult.startResolutionForResult((Activity) context, REQUEST_CODE_SIGN_IN);
					}
				} catch (IntentSender.SendIntentException e) {
					// When the intent cannot be sent, the flag is reset and the client tries to
					// connect again right away.
					resolvingError = false;
					apiClient.connect();
					Logger.logDebug(TAG, "Error sending the resolution Intent, connect() again.");
				}
			} else {
				int errorCode = connectionResult.getErrorCode();
				Context context = apiClient.getContext();
				// With no resolution available, a Play Services error dialog is shown through a
				// support-library fragment, which needs a FragmentActivity.
				if (context instanceof FragmentActivity) {
					GoogleSignInHelper.ErrorDialogFragment errorDialogFragment = new GoogleSignInHelper.ErrorDialogFragment();
					errorDialogFragment.setArguments(GoogleSignInHelper.ErrorDialogFragment.createArguments(errorCode));
					((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
							.add(errorDialogFragment, "google_error_dialogue").commit();
				}
				// No activity result is awaited in this branch, so the flag is cleared
				// immediately.
				resolvingError = false;
			}
		}
	}
}
