/*
 * Fetches comments for a news stream through the Retrofit API and maps them to posts. The call
 * checks the token, then sends the fixed stream type "news", the stream id, the formatted start
 * time and the unread count. It validates the response and converts the body.
 */
package com.cyvitia.core.rest;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.remote.MessageRemote;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import retrofit2.Response;

public final class NewsCommentsRemoteImpl extends BaseRemoteImpl implements MessageRemote {

    public NewsCommentsRemoteImpl(MobileApi api, Gson gson, String accessToken, Uri serviceUri) {
        super(api, gson, accessToken, serviceUri);
    }

    @Override
    public final Collection<Post> fetchMessages(final String streamId, final Date fromTime, final Integer unreadCount) throws Exception {
        checkToken();
        final Response<JsonAdapter.JsonNewsComments> response = api.getNewsComments(token, "news", streamId, formatDate(fromTime), unreadCount).execute();
        NetUtils.checkResponse(response);
        // A missing body yields an empty list, so callers never see null here.
        return response.body() == null ? Collections.<Post>emptyList() : JsonMapper.toNewsComments(response.body().newsComments(), uri);
    }
}
