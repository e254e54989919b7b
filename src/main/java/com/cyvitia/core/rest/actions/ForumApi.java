/*
 * Reads forum data with Spring's RestTemplate: the posts of a topic, a topic's meta data, and a
 * filtered, paged list of topics. Requests are built from Environment URI templates. Topic posts
 * and meta are mapped straight to model classes. The topic list reads its topics array and throws
 * a 500 client error when that array is missing.
 */
package com.cyvitia.core.rest.actions;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.datatype.jsonmodel.ForumTopicMeta;
import com.cyvitia.core.datatype.jsonmodel.ForumTopicPosts;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class ForumApi {

    public static ForumTopicPosts getForumTopicPosts(final Environment environment, final String accessToken, final String topicId, final Date sinceDate, final int sinceStream) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(topicId)) {
            throw new IllegalArgumentException("Environment, date, topicId or token values are invalid");
        }
        final String ISODate = environment.formatDate(sinceDate);
        final RestTemplate restTemplate = environment.restTemplate;
        final JsonObject forum;
        // A negative sinceStream leaves out the page, giving a date-only query. Otherwise
        // sinceStream is sent as the page after topic id, token and date.
        if(sinceStream < 0) {
            final Uri uri = environment.buildUri("forum/{topicid}/posts?token={TOKEN}&datetime={DATETIME}");
            forum = restTemplate.getForObject(uri.toString(), JsonObject.class, topicId, accessToken, ISODate);
        }else{
            final Uri uri = environment.buildUri("forum/{topicid}/posts?token={TOKEN}&datetime={DATETIME}&page={PAGE}");
            forum = restTemplate.getForObject(uri.toString(), JsonObject.class, topicId, accessToken, ISODate, sinceStream);
        }
        // The whole reply object is mapped to ForumTopicPosts, so no key check or invalid-reply
        // error happens in this method.
        return Providers.getGson().fromJson(forum, ForumTopicPosts.class);
    }

    public static ForumTopicMeta getForumTopicMeta(final Environment environment, final String accessToken, final String cyvitiaTopicId) throws RestClientException, IllegalStateException {
        if(environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(cyvitiaTopicId)) {
            throw new IllegalArgumentException("Environment, token or topic id is invalid");
        }
        // Positional variables fill topicid, then token.
        final Uri uri = environment.buildUri("forum/{topicid}/meta?token={TOKEN}");
        // RestTemplate's own converter deserializes the meta into ForumTopicMeta, without going
        // through the shared Gson.
        return environment.restTemplate.getForObject(uri.toString(), ForumTopicMeta.class, cyvitiaTopicId, accessToken);
    }

    public static List<ForumTopic> getForumTopics(final Environment environment, final String accessToken, final Date sinceDate, final int sinceStream, final String terms, final String categoryId) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("Environment, date or token values are invalid");
        }

        final RestTemplate restTemplate = environment.restTemplate;
        final String ISODate = environment.formatDate(sinceDate);

        // The template and the named variables grow together. Each optional clause is appended
        // only along with its value, so unused placeholders never appear in the URI.
        final StringBuilder template = new StringBuilder(256);
        final String uriTemplate;
        uriTemplate = "forum?token={token}&datetime={datetime}";
        template.append(uriTemplate);


        final Map<String, Object> vars = new HashMap<String, Object>();
        vars.put("token", accessToken);
        vars.put("datetime", ISODate);

        // For example, sinceStream 2 with terms set and no category gives
        // forum?token={token}&datetime={datetime}&page={page}&terms={terms}.
        if(sinceStream >= 0) {
            template.append("&page={page}");
            vars.put("page", sinceStream);
        }

        // Null or empty search terms and category ids are left out of the query entirely, not sent
        // as blank values.
        if(!TextUtils.isEmpty(terms)) {
            template.append("&terms={terms}");
            vars.put("terms", terms);
        }
        if(!TextUtils.isEmpty(categoryId)) {
            template.append("&catid={catid}");
            vars.put("catid", categoryId);
        }
        final Uri uri = environment.buildUri(template.toString());

        // Named expansion from vars fills every placeholder appended above. The map keys must
        // match the placeholder names exactly.
        final JsonObject forum = restTemplate.getForObject(uri.toString(), JsonObject.class, vars);
        if(forum.has("topics")) {
            final Type listType = new TypeToken<List<ForumTopic>>() {
            }.getType();
            return Providers.getGson().fromJson(forum.getAsJsonArray("topics"), listType);
        }

        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

}
