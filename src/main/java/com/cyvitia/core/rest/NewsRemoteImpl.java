/*
 * Reads the news stream and single news items from the Retrofit API and maps the JSON to Feed
 * objects behind the user-oriented remote interface. fetchUsersSince checks the token, requests
 * entries newer than a date and maps each non-null entry. fetchUser looks up one item by id and
 * turns an absent item into a 404 error.
 */
package com.cyvitia.core.rest;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.domain.remote.UserRemote;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public final class NewsRemoteImpl extends BaseRemoteImpl implements UserRemote {

    public NewsRemoteImpl(MobileApi api, Gson gson, String accessToken, Uri serviceUri) {
        super(api, gson, accessToken, serviceUri);
    }

    @Override
    public final List<Feed> fetchUsersSince(final Date sinceTime, final int exclusions) throws Exception {
        checkToken();
        final Response<JsonAdapter.JsonNewsStream> response = api.getNewsStream(token, formatDate(sinceTime), exclusions).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonNewsStream news = response.body();
        final List<Feed> newsEntries;

        // A null or empty stream returns the shared empty list, so no list is allocated.
        if(news.newsStream() == null || news.newsStream().size() <= 0) {
            newsEntries = Collections.emptyList();

        } else {
            // Sized to the stream length, which is an upper bound once null or failed entries are
            // skipped.
            newsEntries = new ArrayList<Feed>(news.newsStream().size());
            for(final JsonAdapter.JsonNews entry : news.newsStream()) {

                if(entry != null) {
                    // Entries the mapper rejects with IllegalStateException are logged and
                    // skipped, so one bad item does not fail the whole batch.
                    try {
                        newsEntries.add(JsonMapper.toNews(entry, uri));
                    } catch(final IllegalStateException ise) {
                        Logger.logDebug("NewsRemoteImpl", "Failed to create news item: " + entry);
                    }
                }
            }
        }
        return newsEntries;
    }

    @Override
    public final Feed fetchUser(final String userId) throws Exception {
        final Response<JsonAdapter.JsonNewsItem> response = api.getNewsItem(userId, token).execute();
        NetUtils.checkResponse(response);

        // A missing body and a body without an item are both reported as 404 with the NO_SUCH_NEWS
        // code.
        final JsonAdapter.JsonNews user = response.body() != null ? response.body().newsItem() : null;
        if(user == null) {
            throw new HttpRemoteException(404, ServerErrors.ERROR_CODE.NO_SUCH_NEWS.name());
        }
        return JsonMapper.toNews(user, uri);
    }
}
