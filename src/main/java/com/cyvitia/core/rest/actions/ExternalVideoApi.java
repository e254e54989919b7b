/*
 * Fetches one page of external videos. It validates the token, builds a URI template with optional
 * page and limit clauses alongside a matching map of named variables, and deserializes the
 * externalVideos array from the JSON reply.
 */
package com.cyvitia.core.rest.actions;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.Video;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientException;

public final class ExternalVideoApi {

    public static List<Video> getExternalVideos(final Environment environment, final String accessToken, final int page, final int limit) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("Environment or token values are invalid");
        }
        final Map<String, Object> vars = new HashMap<String, Object>();
        try {
            final String uriTemplate = "external-videos?token={token}";
            final StringBuilder template = new StringBuilder();
            template.append(uriTemplate);
            vars.put("token", accessToken);

            // Page 0 is sent, and only a negative page is left out. Limit is sent only when it is
            // positive, so a limit of 0 omits it.
            if(page >= 0) {
                template.append("&page={page}");
                vars.put("page", page);
            }

            if(limit > 0) {
                template.append("&limit={limit}");
                vars.put("limit", limit);
            }

            final Uri uri = environment.buildUri(template.toString());
            // Variables are expanded by name from the map, so each placeholder appended above
            // needs its matching put.
            final JsonObject videoStream = environment.restTemplate.getForObject(uri.toString(), JsonObject.class, vars);

            if (videoStream.has("externalVideos")) {
                final Type listType = new TypeToken<List<Video>>() {}.getType();
                return Providers.getGson().fromJson(videoStream.getAsJsonArray("externalVideos"), listType);
            }
            throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
        } finally {
            vars.clear();
        }
    }

}
