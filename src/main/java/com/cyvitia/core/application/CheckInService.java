/*
 * Checks the user in to an event in a background task, allowing one pending check-in per event id,
 * and posts a CheckInResult on the default EventBus when the task ends. The task posts to the
 * server and reloads both the new event and the user's previous current event. Then, in one
 * transaction, it clears flag8 on the previous event, sets it on the new one and points the user's
 * currentEvent at the new event.
 */
package com.cyvitia.core.application;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.NetUtils;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Coordinates check-in request and retrieves the result.
 */
public final class CheckInService {

    /**
     * Initial capacity is 10. Entries exist from checkIn until onCheckInResult removes them.
     */
    private static final Bundle pendingCheckIns = new Bundle(10);

    public static boolean isCheckInPending(String eventId) {
        return pendingCheckIns.containsKey(eventId);
    }

    static void onCheckInResult(String eventId, DBEvent event, Exception error) {
        pendingCheckIns.remove(eventId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CheckInResult(event, error));
    }

    /**
     * Returns false and starts no task for an empty id or a check-in already pending for that id.
     */
    public static boolean checkIn(String eventId) {
        if (!TextUtils.isEmpty(eventId) && !pendingCheckIns.containsKey(eventId)) {
            new CheckInTask(eventId).execute(new Void[0]);
            pendingCheckIns.putBoolean(eventId, true);
            return true;
        }

        return false;
    }

    public static class CheckInResult {
        public final DBEvent event;
        public final Exception error;

        private CheckInResult(DBEvent event, Exception error) {
            this.event = event;
            this.error = error;
        }
    }

    private static final class CheckInTask extends SafeAsyncTask {
        final String eventId;

        DBEvent event = null;

        protected CheckInTask(String eventId) {
            this.eventId = eventId;
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            return call();
        }

        private Void call() throws Exception {
            final Environment environment = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            final String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
            // Without an environment, token or user id the task fails with an unauthorized client
            // error and sends nothing.
            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED,
                        NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }

            final String eventId = this.eventId;
            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(eventId)) {
                throw new IllegalArgumentException("Environment, token or event id values are invalid");
            }

            Uri requestUri = environment.buildUri("events/{eventid}/checkin");
            MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
            request.add("token", token);

            final RestTemplate restTemplate = environment.restTemplate;
            restTemplate.postForObject(requestUri.toString(), request, String.class, eventId);

            final DBEvent event = EventApi.loadEventWithMeta(environment, token,
                    this.eventId);
            event.setFlag8(true);
            final DBUser user = DBUser.findByCyvitiaUserId(userId);
            final DBEvent lastEvent;
            // The previous current event is fetched fresh and its flag8 cleared, so checking in
            // elsewhere moves the checked-in flag from the old event to the new one.
            if (user.currentEvent != null) {
                lastEvent = EventApi.loadEventWithMeta(environment, token, user.currentEvent
                        .cyvitiaId);
                lastEvent.setFlag8(false);
            } else {
                lastEvent = null;
            }

            // The old event, the new event and the user's currentEvent are saved inside one
            // transaction. If any save throws, endTransaction in the finally block discards the
            // work, so all three stay consistent.
            try {
                ActiveAndroid.beginTransaction();
                if (lastEvent != null) {
                    lastEvent.saveWithRelated();
                }

                event.saveWithRelated();
                user.currentEvent = event;
                user.saveWithRelations();

                ActiveAndroid.setTransactionSuccessful();
                // Set only after a successful commit, so the posted result carries a null event
                // when the task failed earlier.
                this.event = event;
            } finally {
                ActiveAndroid.endTransaction();
            }

            return null;
        }

        @Override
        protected final void onResult(Object result) {
            onCheckInResult(eventId, event, getException());
        }
    }
}
