/*
 * Serves the activity stream: a count of new feed entries since a date, the latest mixed entries,
 * and upcoming and past event lists. Every call checks the token, runs its Retrofit call
 * synchronously and validates the response with NetUtils.checkResponse before reading the body.
 * Stream entries are sent to the JsonMapper converter chosen by their latest type and, for posts,
 * by their post type. Any entry no branch handles is dropped.
 */
package com.cyvitia.core.rest;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.remote.ActivityRemote;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public final class StreamRemoteImpl extends BaseRemoteImpl implements ActivityRemote {

    public StreamRemoteImpl(final MobileApi api, final Gson gson, final String token, final Uri uri) {
        super(api,gson,token,uri);
    }

    @Override
    public final int countSince(final Date date) throws Exception {
        checkToken();
        // The date is sent in the text form produced by formatDate; the count is read from the
        // reply's newFeeds field.
        final Response<JsonAdapter.JsonLatestCount> response = api.getLatestCount(token, formatDate(date)).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonLatestCount data = response.body();
        return data.newFeeds();
    }

    @Override
    public final Collection<ModelContracts.Stamped> fetchActivities(final Date date, final Integer nrItems) throws Exception {
        checkToken();
        // The page is fixed at 0, so only the first page is fetched, and nrItems may be null.
        final Response<JsonAdapter.JsonLatestContent> response = api.getLatestContent(token, formatDate(date),0, nrItems).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonLatestContent reply = response.body();
        final List<JsonAdapter.JsonLatestStreamEntry> entryList = reply.feed();
        final List<ModelContracts.Stamped> composedDatas;
        // The feed list must be non-null because isEmpty is called on it.
        if (entryList.isEmpty()) {
            composedDatas = Collections.emptyList();
        } else {
            composedDatas = new ArrayList<>(entryList.size());
            for (final JsonAdapter.JsonLatestStreamEntry e : entryList) {
                ModelContracts.Stamped composedData = null;
                // Each cast assumes the deserialized entry is the subclass matching its latest
                // type; a mismatch throws ClassCastException.
                switch (e.latestType()) {
                    case news:
                        composedData = JsonMapper.toLatestNews((JsonAdapter.JsonLatestNews)e,uri);
                        break;
                    case forumTopic: {
                        final JsonAdapter.JsonLatestForumTopic fe  = (JsonAdapter.JsonLatestForumTopic) e;
                        // Forum topics without a first post id are left null and so dropped.
                        if (fe.firstPostId() != null) {
                            composedData = JsonMapper.toLatestTopic(fe, uri);
                        }
                        break;
                    }
                    case post: {
                        final JsonAdapter.JsonEventPostBase fe = (JsonAdapter.JsonEventPostBase) e;
                        // Photo and text posts become LatestPost, while commentary and timed posts
                        // become LatestCommentary; any other post type leaves the entry null.
                        switch (fe.type()) {
                            case photo:
                            case text:
                                composedData = JsonMapper.toLatestPost((JsonAdapter.JsonLatestPost) e,uri);
                                break;
                            case commentary:
                            case timed:
                                composedData = JsonMapper.toLatestCommentary((JsonAdapter.JsonLatestCommentary) e);
                                break;
                        }
                        break;
                    }
                }
                // Entries left null are skipped, so the result can be shorter than the feed; three
                // entries with one untitled-topic drop give two.
                if (composedData != null) {
                    composedDatas.add(composedData);
                }
            }
        }
        return composedDatas;
    }

    @Override
    public final List<Collection<Event>> fetchEventGroups() throws Exception {
        checkToken();
        // One timestamp is used for both requests, so upcoming and past are split at the same
        // instant.
        final Date date = new Date();

        //upcoming events first, then past events
        Response<JsonAdapter.JsonEvents> response = api.getEventsUpcomingAll(token, formatDate(date), 0, null, null, null).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonEvents responseUpcoming = response.body();
        final Collection<Event> upcomingEvs = JsonMapper.toEvents(responseUpcoming.events(),uri);

        // The response variable is reused because both endpoints return the same reply type.
        response = api.getEventsPastAll(token, formatDate(date),0, null, null, null).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonEvents responsePast = response.body();
        final Collection<Event> pastEvs = JsonMapper.toEvents(responsePast.events(),uri);
        // Index 0 holds upcoming events and index 1 holds past events.
        final List<Collection<Event>> combined = new ArrayList<>(2);
        combined.add(upcomingEvs); combined.add(pastEvs);
        return combined;
    }
}
