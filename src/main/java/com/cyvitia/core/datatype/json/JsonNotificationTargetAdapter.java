/*
 * Chooses which notification target class to build from the id fields the JSON object carries,
 * then has Gson parse the object as that class. It returns null and writes a debug log line when
 * none of the known ids is present.
 */
package com.cyvitia.core.datatype.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.cyvitia.core.util.Logger;

import java.lang.reflect.Type;

public class JsonNotificationTargetAdapter implements JsonDeserializer<JsonAdapter.JsonNotificationTarget> {

    @Override
    public JsonAdapter.JsonNotificationTarget deserialize(JsonElement json, Type type, JsonDeserializationContext _ctx) throws JsonParseException {
        Class<?> result = null;
        JsonObject mainObject = json.getAsJsonObject();
        // Checks run in this order and the first match wins, so {"userId":..,"eventId":..} becomes
        // a user target.
        if (mainObject.has("userId")) {
            result = JsonAdapter.JsonNotificationTargetUser.class;
        } else if (mainObject.has("eventId")){
            // An eventId together with a postId makes a post target; an eventId alone makes an
            // event target.
            if (mainObject.has("postId")) {
                result = JsonAdapter.JsonNotificationTargetPost.class;
            } else {
                result = JsonAdapter.JsonNotificationTargetEvent.class;
            }
        } else if (mainObject.has("topicId")) {
            result = JsonAdapter.JsonNotificationTargetTopic.class;
        } else if (mainObject.has("newsId")) {
            result = JsonAdapter.JsonNotificationTargetNews.class;
        }

        JsonAdapter.JsonNotificationTarget target = null;
        if (result != null) {
            target = _ctx.deserialize(json, result);
        } else {
            Logger.logDebug("JsonNotificationAdapter","Failed to de-serialise: " + json.toString());
        }

        return target;
    }
}
