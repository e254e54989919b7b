/*
 * Static calls that read event data through Spring's RestTemplate. Most of them validate their
 * arguments, expand a URI template from Environment, fetch a JsonObject and deserialize one named
 * field with the shared Gson. They throw a 500 client error when that field is missing. Checkins
 * and bookmarks share one helper that uses the type name both as path segment and as response key.
 * loadEventWithMeta starts from the locally stored event and either fetches the full event or
 * refreshes only its counters.
 */
package com.cyvitia.core.rest.actions;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.datatype.jsonmodel.EventMeta;
import com.cyvitia.core.datatype.jsonmodel.EventStreamEntry;
import com.cyvitia.core.datatype.jsonmodel.EventUser;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public final class EventApi {

    public static Event getEvent(final Environment environment, final String accessToken, final String eventId) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("Environment, token or event id values are invalid");
        }
        final Uri uri = environment.buildUri("events/{eventid}?token={token}");
        // Positional variables fill the template in order: eventid first, then token.
        final JsonObject obj = environment.restTemplate.getForObject(uri.toString(), JsonObject.class, eventId, accessToken);

        // A reply without an event object is treated as invalid and becomes a 500 client error,
        // not a null result.
        if(obj.has("event")) {
            return Providers.getGson().fromJson(obj.getAsJsonObject("event"), Event.class);
        }
        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

    /**
     * The command argument is the endpoint path itself, so one method serves several event
     * listings that share the token, datetime and page parameters.
     */
    public static List<Event> getEventsByCommand(final Environment environment, final String accessToken, final Date fromDateTime, final int page, final String command, Map<String, Object> additionalParams) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || fromDateTime == null || TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("Environment, token, command or date values are invalid");
        }
        final Map<String, Object> vars = new HashMap<String, Object>();

        vars.put("token", accessToken);
        vars.put("datetime", environment.formatDate(fromDateTime));
        vars.put("page", page);

        // Extras are added last, so a key such as page in additionalParams replaces the default
        // value set above.
        if(additionalParams != null){
            vars.putAll(additionalParams);
        }
        // The same vars map is passed to getForObject, so any named placeholders in the built URI
        // are expanded from it.
        final Uri uri = environment.buildUri(command+"?"+ NetUtils.buildQueryString(vars));
        final JsonObject obj = environment.restTemplate.getForObject(uri.toString(), JsonObject.class, vars);

        // Whatever the command, the listing must come back under an events array.
        if(obj.has("events")) {
            final Type type = new TypeToken<List<Event>>(){}.getType();
            return Providers.getGson().fromJson(obj.getAsJsonArray("events"), type);
        }
        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

    /**
     * Checkins and bookmarks differ only in the type string handed to getEventUsers, which becomes
     * both the path segment and the JSON key.
     */
    public static List<EventUser> getCheckins(final Environment environment, final String accessToken, final String eventId, final int sinceCheckin, final int limit) throws RestClientException, IllegalArgumentException {
        return getEventUsers(environment, accessToken, eventId, sinceCheckin, "checkins", limit);
    }

    public static List<EventUser> getBookmarks(final Environment environment, final String accessToken, final String eventId, final int sinceBookmark, final int limit) throws RestClientException, IllegalArgumentException {
        return getEventUsers(environment, accessToken, eventId, sinceBookmark, "bookmarks", limit);
    }

    /**
     * The int sinceDate is bound to the page placeholder, not to any date parameter. Type must be
     * non-empty because it is used as both the path segment and the key.
     */
    private static List<EventUser> getEventUsers(final Environment environment, final String accessToken, final String eventId, final int sinceDate, final String type, final int limit) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("Environment, token, or event ID values are invalid");
        }
        // Variables bind by position: eventid, then type for command, token, sinceDate for page,
        // and limit.
        final Uri uri = environment.buildUri("events/{eventid}/{command}?token={token}&page={page}&limit={limit}");
        final JsonObject eventStream = environment.restTemplate.
                getForObject(uri.toString(), JsonObject.class, eventId, type, accessToken, sinceDate, limit);

        // The array is read under the same name as the path, so a bookmarks request needs a
        // bookmarks array in the reply.
        if(eventStream.has(type)) {
            final Type listType = new TypeToken<List<EventUser>>(){}.getType();
            return Providers.getGson().fromJson(eventStream.getAsJsonArray(type), listType);
        }
        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

    /**
     * A negative sinceStream picks the template without page, which leaves a date-only query. A
     * value of zero or more is also sent as the page, after eventid, command, token and the
     * formatted date.
     */
    public static List<EventStreamEntry> getEventStreamEntries(final Environment environment, final String accessToken, final String eventId, final String command, final Date sinceDate, final int sinceStream) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || sinceDate == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("Environment, token, event ID, command or date values are invalid");
        }

        final RestTemplate restTemplate = environment.restTemplate;
        final JsonObject eventStream;
        if(sinceStream < 0){
            final Uri uri = environment.buildUri("events/{eventid}/stream/{command}?token={TOKEN}&datetime={DATETIME}");
            eventStream = restTemplate.getForObject(uri.toString(), JsonObject.class, eventId, command, accessToken, environment.formatDate(sinceDate));
        }else{
            final Uri uri = environment.buildUri("events/{eventid}/stream/{command}?token={TOKEN}&datetime={DATETIME}&page={PAGE}");
            eventStream = restTemplate.getForObject(uri.toString(), JsonObject.class, eventId, command, accessToken, environment.formatDate(sinceDate), sinceStream);
        }

        // Both stream methods expect their entries under posts and fail with a 500 client error
        // otherwise.
        if(eventStream.has("posts")) {
            final Type listType = new TypeToken<List<EventStreamEntry>>(){}.getType();
            return Providers.getGson().fromJson(eventStream.getAsJsonArray("posts"), listType);
        }
        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

    /**
     * Same flow as getEventStreamEntries, but against the event's main stream and with no command
     * segment.
     */
    public static List<EventStreamEntry> getEventStream(final Environment environment, final String accessToken, final String eventId, final Date sinceDate, final int sinceStream) throws RestClientException, IllegalArgumentException {
        if(environment == null || TextUtils.isEmpty(accessToken) || sinceDate == null || TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("Environment, token, event ID or date values are invalid");
        }

        final RestTemplate restTemplate = environment.restTemplate;
        final JsonObject eventStream;
        if(sinceStream < 0){
            final Uri uri = environment.buildUri("events/{eventid}/stream?token={TOKEN}&datetime={DATETIME}");
            eventStream = restTemplate.getForObject(uri.toString(), JsonObject.class, eventId, accessToken, environment.formatDate(sinceDate));
        }else{
            final Uri uri = environment.buildUri("events/{eventid}/stream?token={TOKEN}&datetime={DATETIME}&page={PAGE}");
            eventStream = restTemplate.getForObject(uri.toString(), JsonObject.class, eventId, accessToken, environment.formatDate(sinceDate), sinceStream);
        }

        if(eventStream.has("posts")) {
            final Type listType = new TypeToken<List<EventStreamEntry>>(){}.getType();
            return Providers.getGson().fromJson(eventStream.getAsJsonArray("posts"), listType);
        }
        throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
    }

    /**
     * An event missing locally, or stored with the empty type, is fetched in full and converted
     * using the media URL base from the server settings. A stored event only gets its counters
     * refreshed from the meta endpoint.
     */
    public static DBEvent loadEventWithMeta(final Environment environment, final String accessToken, final String cyvitiaEventId) throws RestClientException {
        DBEvent event = DBEvent.findByCyvitiaId(cyvitiaEventId);
        if(event == null || event.eventType == DBEvent.TYPE.empty){
            event = EventOperations.toDbEvent(getEvent(environment, accessToken, cyvitiaEventId), environment.getServerSettings().urls().media());

        } else {
            // These checks cover only the meta path. The full-fetch branch relies on the same
            // checks inside getEvent.
            if(environment == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(cyvitiaEventId)) {
                throw new IllegalArgumentException("Environment, token or event id values are invalid");
            }
            final Uri uri = environment.buildUri("events/{eventid}/meta?token={token}");
            final EventMeta meta = environment.restTemplate.getForObject(uri.toString(), EventMeta.class, cyvitiaEventId, accessToken);

            // The four counters are copied onto the returned object in memory, and nothing in this
            // method saves the row.
            event.numBookmarks = meta.numBookmarks;
            event.numCheckins = meta.numCheckins;
            event.numShares = meta.numShares;
            event.numPosts = meta.numPosts;
        }
        return event;
    }
}
