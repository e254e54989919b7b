/*
 * Shared base for the remote classes below. It holds the Retrofit API, the service URI and the
 * access token, and formats dates as UTC ISO-8601 strings with milliseconds. Subclasses call
 * checkToken before a request, which throws a 401 INVALID_ACCESS_TOKEN error when the token is
 * empty, and they pass formatDate output as a query value.
 */
package com.cyvitia.core.rest;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.retrofit.api.MobileApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BaseRemoteImpl {
    final MobileApi api;
    final Uri       uri;
    final String    token;
    private final Gson           gson;
    private final SimpleDateFormat dateFormat;

    protected final String formatDate(final Date datetime) {
        final String date;
        if(datetime != null) {
            // SimpleDateFormat is not thread-safe, so every format call locks on the one shared
            // instance.
            synchronized(dateFormat) {
                date = dateFormat.format(datetime);
            }
        } else {
            // A null date becomes an empty string instead of failing.
            date = "";
        }

        return date;
    }

    protected BaseRemoteImpl(MobileApi api, Gson gson, String accessToken, Uri serviceUri) {
        this.gson = gson;
        this.api = api;
        this.token = accessToken;
        this.uri = serviceUri;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    protected final void checkToken() {
        if(TextUtils.isEmpty(token)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        }
    }
}
