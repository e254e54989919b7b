/*
 * Follows or unfollows users. sendFollowRequest performs the POST synchronously, and followUser
 * runs it in a background task, allowing one pending request per followee id and posting a
 * FollowUserResult on the default EventBus when done. After the request succeeds, the task
 * refreshes the signed-in user's profile, reloads the followee and stores the follow state in the
 * followee's flag bit 1.
 */
package com.cyvitia.core.application;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.NetUtils;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Coordinates follow user request and retrieves the result.
 */
public final class FollowUserService {
    private static final Bundle pendingFollows = new Bundle();

    /**
     * Synchronously sends request to follow or unfollow the given user.
     */
    public static void sendFollowRequest(Environment environment, String token, String followeeId,
            boolean follow) throws RestClientException, IllegalArgumentException {

        // Rejects missing arguments with IllegalArgumentException before any URI is built.
        if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(followeeId)) {
            throw new IllegalArgumentException("Environment, follower id or token are not valid");
        }

        // The followee id goes in the form body beside the token, not in the path, so no URI
        // variables are passed below. The response body is ignored, and a failed request throws
        // RestClientException.
        final Uri requestUri = follow ? environment.buildUri("users/follow")
                : environment.buildUri("users/unfollow");
        final MultiValueMap<String, String> request = new LinkedMultiValueMap<>();
        request.add("token", token);
        request.add("followeeid", followeeId);
        final RestTemplate restTemplate = environment.restTemplate;
        restTemplate.postForObject(requestUri.toString(), request, String.class);
    }

    public static boolean isFollowPending(String followeeId) {
        return pendingFollows.containsKey(followeeId);
    }

    /**
     * Asynchronously sends request to follow or unfollow the given user.
     */
    public static boolean followUser(String followeeId, boolean follow) {
        // Returns false and starts nothing for an empty id or a followee with a request already
        // pending, for example a double tap on a follow button.
        if (!TextUtils.isEmpty(followeeId) && !pendingFollows.containsKey(followeeId)) {
            new FollowUserTask(followeeId, follow).execute(new Void[0]);
            pendingFollows.putBoolean(followeeId, follow);
            return true;
        }

        return false;
    }

    /**
     * Clears the pending entry before posting, so a subscriber reacting to the result can start a
     * new request for the same followee.
     */
    static void onFollowResult(String followeeId, boolean follow, Exception error) {
        pendingFollows.remove(followeeId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new FollowUserResult(followeeId, follow, error));
    }

    public static class FollowUserResult {
        public final String followeeId;
        public final boolean follow;
        public final Exception error;

        private FollowUserResult(String followeeId, boolean follow, Exception error) {
            this.followeeId = followeeId;
            this.follow = follow;
            this.error = error;
        }
    }

    private static final class FollowUserTask extends SafeAsyncTask {
        final String followeeId;
        final boolean follow;

        protected FollowUserTask(String followeeId, boolean follow) {
            this.followeeId = followeeId;
            this.follow = follow;
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            final Environment environment = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            final String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
            // Without an environment, token or user id the task fails with an unauthorized client
            // error before contacting the server.
            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED,
                        NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }

            sendFollowRequest(environment, token, followeeId, follow);

            // The return value is not used; the followee is then fetched fresh and marked with the
            // requested state.
            ProfileRepository.fetchSelfUser(environment, token, userId);
            final DBUser followeeUser = ProfileRepository.fetchUserById(environment, token, followeeId);
            followeeUser.setFlagBit1(follow);
            followeeUser.saveWithRelations();

            return null;
        }

        @Override
        protected final void onResult(Object result) {
            // The posted follow value is the requested one even when getException() is non-null,
            // so subscribers must check error.
            onFollowResult(followeeId, follow, getException());
        }
    }
}
