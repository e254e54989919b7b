/*
 * Exposes the chat endpoints of the mobile API as blocking calls. Each method checks the token,
 * runs its Retrofit call synchronously, passes the response to NetUtils.checkResponse, and only
 * then reads the body. The API client, token and formatDate helper are inherited from
 * BaseRemoteImpl.
 */
package com.cyvitia.core.rest;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.ChatRemote;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Date;

import retrofit2.Response;

public final class ChatRemoteImpl  extends BaseRemoteImpl implements ChatRemote {

    public ChatRemoteImpl(final MobileApi api, final Gson gson, final String token, final Uri uri) {
        super(api,gson,token, uri);
    }

    @Override
    public final int count() throws Exception {
        checkToken();
        final Response<JsonAdapter.JsonUnreadCount> response = api.getUnreadMessagesCount(token).execute();
        NetUtils.checkResponse(response);
        // The unread total comes from the unread field of the reply body.
        return response.body().unread();
    }

    @Override
    public final int countFor(final String chatId) throws Exception {
        checkToken();
        // Although this returns a count for one chat, it calls the markChatRead endpoint and
        // returns the unread figure from that reply.
        final Response<JsonAdapter.JsonUnreadCount> response = api.markChatRead(token, chatId).execute();
        NetUtils.checkResponse(response);
        return response.body().unread();
    }

    @Override
    public final Collection<JsonAdapter.JsonChat> fetchChats(final Date from, final int pageNumber, final Integer nrItems) throws Exception {
        checkToken();
        // The from date is sent as text through formatDate; pageNumber and nrItems are passed
        // through unchanged, and nrItems may be null.
        final Response<JsonAdapter.JsonChats> response = api.getChats(token, formatDate(from), pageNumber, nrItems).execute();
        NetUtils.checkResponse(response);
        return response.body().chats();
    }
}
