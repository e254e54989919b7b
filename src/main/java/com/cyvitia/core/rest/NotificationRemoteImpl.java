/*
 * Wraps the notification endpoints of the Retrofit API. Each method checks the token, runs the
 * call synchronously, validates the response through NetUtils and returns one field of the body.
 * count gives the overall unread number, countFor marks a stream read, and fetchNotifications
 * returns one page of raw JSON notifications.
 */
package com.cyvitia.core.rest;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.NotificationRemote;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Date;

import retrofit2.Response;

public final class NotificationRemoteImpl extends BaseRemoteImpl implements NotificationRemote {

    public NotificationRemoteImpl(MobileApi api, Gson gson, String accessToken, Uri serviceUri) {
        super(api, gson, accessToken, serviceUri);
    }

    @Override
    public final int count() throws Exception {
        checkToken();
        final Response<JsonAdapter.JsonUnreadCount> response = api.getUnreadNotificationsCount(token).execute();
        NetUtils.checkResponse(response);
        return response.body().unread();
    }

    @Override
    public final int countFor(String streamId) throws Exception {
        checkToken();
        // The mark-read call returns the same unread-count body, so this one request both marks
        // the stream and reports the count.
        final Response<JsonAdapter.JsonUnreadCount> response = api.markNotificationRead(token, streamId).execute();
        NetUtils.checkResponse(response);
        return response.body().unread();
    }

    @Override
    public final Collection<JsonAdapter.JsonNotification> fetchNotifications(final String streamType, final Date datetime, final int page, final Integer limit) throws Exception {
        checkToken();
        // The date goes out as a UTC string, or as an empty string when it is null, and the page
        // and limit are passed through unchanged.
        final Response<JsonAdapter.JsonNotifications> response = api.getNotifications(streamType, token, formatDate(datetime), page, limit).execute();
        NetUtils.checkResponse(response);
        return response.body().notifications();
    }
}
