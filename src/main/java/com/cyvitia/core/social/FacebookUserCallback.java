/*
 * Handles the Graph "me" response for a FacebookSession. On success it stores a new FacebookUser
 * and clears loginPending; on error it logs out. In both cases it then reports to loginListener.
 * Instances come only from create, one per request.
 */
package com.cyvitia.core.social;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.cyvitia.core.util.Logger;

import org.json.JSONObject;

final class FacebookUserCallback implements GraphRequest.GraphJSONObjectCallback {

    private final FacebookSession session;

    @Override
    public final void onCompleted(final JSONObject user, final GraphResponse response) {
        final FacebookRequestError facebookError = response.getError();
        if (facebookError == null) {
            this.session.user = new FacebookSession.FacebookUser(user);
            Logger.logError("FacebookSession", "Fetched FB user: " + this.session.user.firstName + " " + this.session.user.lastName);
            this.session.loginPending = false;
        } else {
            Logger.logError("FacebookSession", "Failed to fetch fb user data: " + facebookError.toString());
            this.session.logout(); // Logout as it failed to fetch user data
        }
        // After a logout the user is null, so the listener gets (null, exception) on failure and
        // (user, null) on success. loginListener must be set before the response arrives, because
        // it is called directly.
        this.session.loginListener.onLoginResult(this.session.user, (facebookError != null) ? facebookError.getException() : null);
    }

    private FacebookUserCallback(final FacebookSession session) {
        this.session = session;
    }

    public static GraphRequest.GraphJSONObjectCallback create(final FacebookSession session) {
        return new FacebookUserCallback(session);
    }

}
