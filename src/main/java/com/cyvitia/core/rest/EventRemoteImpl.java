/*
 * Fetches a single event by id after checking the token, validates the reply, and maps its event
 * with JsonMapper.toEvent, using the inherited uri as the base for image names.
 */
package com.cyvitia.core.rest;

import android.net.Uri;

import com.google.gson.Gson;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.remote.EventRemote;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.util.NetUtils;

import retrofit2.Response;

public final class EventRemoteImpl extends BaseRemoteImpl implements EventRemote {

    public EventRemoteImpl(final MobileApi api, final Gson gson, final String token, final Uri uri) {
        super(api,gson,token,uri);
    }

    @Override
    public final Event fetchEvent(final String id) throws Exception {
        checkToken();
        // The event id comes before the token in this call.
        final Response<JsonAdapter.JsonEventReply> response = api.getEvent(id,token).execute();
        NetUtils.checkResponse(response);
        final JsonAdapter.JsonEventReply reply = response.body();
        return JsonMapper.toEvent(reply.event(),uri);
    }
}
