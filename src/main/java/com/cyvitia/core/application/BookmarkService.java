/*
 * Sends bookmark and unbookmark requests for events in background tasks, allowing one pending
 * request per event id, and reports each outcome as a BookmarkResult on the default EventBus. A
 * task checks the stored login, posts to the server and reloads the event with its metadata. It
 * then updates the event's flag and the user's DBBookmarkedEvent row in one ActiveAndroid
 * transaction. onBookmarkResult clears the pending entry, so a later call for the same id can
 * start again.
 */
package com.cyvitia.core.application;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.storage.dbmodel.DBBookmarkedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.NetUtils;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Coordinates bookmark request and retrieves the result.
 */
public final class BookmarkService {
    /**
     * Keyed by event id, with the requested state as value; an entry exists from setBookmarked
     * until onBookmarkResult removes it.
     */
    private static final Bundle pendingBookmarks = new Bundle();

    public static boolean isBookmarkPending(String eventId) {
        return pendingBookmarks.containsKey(eventId);
    }

    /**
     * Returns false without starting anything for an empty id or one already pending, for example
     * a second tap on the same event before the first task reports back.
     */
    public static boolean setBookmarked(String eventId, boolean bookmarked) {
        if (!TextUtils.isEmpty(eventId) && !pendingBookmarks.containsKey(eventId)) {
            new BookmarkTask(eventId, bookmarked).execute(new Void[0]);
            pendingBookmarks.putBoolean(eventId, bookmarked);
            return true;
        }

        return false;
    }

    static void onBookmarkResult(String eventId, boolean bookmarked, DBEvent event, Exception error) {
        pendingBookmarks.remove(eventId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new BookmarkResult(event, bookmarked, error));
    }

    /**
     * event stays null if the task failed before its transaction committed, and bookmarked is the
     * requested state rather than a confirmed one, so subscribers must check error.
     */
    public static class BookmarkResult {
        public final DBEvent event;
        public final boolean bookmarked;
        public final Exception error;

        private BookmarkResult(DBEvent event, boolean bookmarked, Exception error) {
            this.event = event;
            this.bookmarked = bookmarked;
            this.error = error;
        }
    }

    private static final class BookmarkTask extends SafeAsyncTask {
        final String eventId;
        final boolean bookmarked;

        DBEvent event = null;

        protected BookmarkTask(String eventId, boolean bookmarked) {
            this.eventId = eventId;
            this.bookmarked = bookmarked;
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            return call();
        }

        private Void call() throws Exception {
            final Environment environment = Application.getEnvironment();
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            final String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
            // A missing environment, token or user id fails the task with an unauthorized client
            // error before any request is sent.
            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED,
                        NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }

            final String eventId = this.eventId;
            final boolean bookmarked = this.bookmarked;

            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(eventId)) {
                throw new IllegalArgumentException("Environment, token or eventId values are invalid");
            }

            Uri requestUri = bookmarked ?
                    environment.buildUri("events/{eventid}/bookmark") :
                    environment.buildUri("events/{eventid}/unbookmark");
            MultiValueMap<String, String> request = new LinkedMultiValueMap<String, String>();
            request.add("token", token);

            final RestTemplate restTemplate = environment.restTemplate;
            // RestTemplate fills the {eventid} placeholder left by buildUri from eventId. The
            // response body is ignored, and a failed request throws before any local change.
            restTemplate.postForObject(requestUri.toString(), request, String.class, eventId);

            final DBEvent event = EventApi.loadEventWithMeta(environment, token,
                    this.eventId);
            final DBUser user = DBUser.findByCyvitiaUserId(userId);
            // Looks up any existing join row linking this event and user, so the bookmarked branch
            // below creates at most one and the unbookmarked branch deletes only what exists.
            final DBBookmarkedEvent bookmarkedEvent = new Select()
                    .from(DBBookmarkedEvent.class)
                    .where("event = ? and user = ?", event.getId(),
                            user.getId())
                    .executeSingle();
            event.setFlag4(this.bookmarked);
            // If anything throws before setTransactionSuccessful, endTransaction in the finally
            // block ends the transaction without committing, so the flag and the join row change
            // together or not at all.
            try {
                ActiveAndroid.beginTransaction();

                event.saveWithRelated();
                if (this.bookmarked) {
                    if (bookmarkedEvent == null) {
                        final DBBookmarkedEvent newlyBookmarked = new DBBookmarkedEvent();
                        newlyBookmarked.event = event;
                        newlyBookmarked.user = user;
                        newlyBookmarked.saveWithRelations();
                    }
                } else {
                    if (bookmarkedEvent != null) {
                        bookmarkedEvent.delete();
                    }
                }

                ActiveAndroid.setTransactionSuccessful();
                this.event = event;
            } finally {
                ActiveAndroid.endTransaction();
            }

            return null;
        }

        @Override
        protected final void onResult(Object result) {
            onBookmarkResult(eventId, bookmarked, event, getException());
        }
    }
}
