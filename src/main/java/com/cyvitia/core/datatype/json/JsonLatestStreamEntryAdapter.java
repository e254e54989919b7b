/*
 * Picks the concrete class for one entry of the latest-content stream and has Gson build it. The
 * "lType" field selects the kind. When that kind is post and a "type" field is also present, a
 * second table keyed by post kind is used instead. An entry that lacks "lType", has an unmapped
 * kind or throws during the typed parse becomes an unknown-typed placeholder.
 */
package com.cyvitia.core.datatype.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.cyvitia.core.util.Logger;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JsonLatestStreamEntryAdapter implements JsonDeserializer<JsonAdapter.JsonLatestStreamEntry> {

    /**
     * Kinds looked up directly from lType. Post has no entry here, so an entry with lType post but
     * no "type" field ends up as the placeholder.
     */
    private static final Map<JsonAdapter.JsonLatestStreamEntry.TYPE, Class<?>> typeToClassMap = new HashMap<JsonAdapter.JsonLatestStreamEntry.TYPE, Class<?>>() {{
        put(JsonAdapter.JsonLatestStreamEntry.TYPE.news, JsonAdapter.JsonLatestNews.class);
        put(JsonAdapter.JsonLatestStreamEntry.TYPE.poll, JsonAdapter.JsonLatestPoll.class);
        put(JsonAdapter.JsonLatestStreamEntry.TYPE.forumTopic, JsonAdapter.JsonLatestForumTopic.class);
    }};

    /**
     * Timed and commentary both build JsonLatestCommentary; photo and text both build
     * JsonLatestPost.
     */
    private static final Map<JsonAdapter.JsonEventPostBase.TYPE, Class<?>> postTypeToClass = new HashMap<JsonAdapter.JsonEventPostBase.TYPE, Class<?>>(){{
        put(JsonAdapter.JsonEventPostBase.TYPE.timed,JsonAdapter.JsonLatestCommentary.class);
        put(JsonAdapter.JsonEventPostBase.TYPE.commentary,JsonAdapter.JsonLatestCommentary.class);
        put(JsonAdapter.JsonEventPostBase.TYPE.photo,JsonAdapter.JsonLatestPost.class);
        put(JsonAdapter.JsonEventPostBase.TYPE.text,JsonAdapter.JsonLatestPost.class);
    }};

    @Override
    public JsonAdapter.JsonLatestStreamEntry deserialize(JsonElement _jsonElement, Type _type, JsonDeserializationContext _jsonDeserializationContext) throws JsonParseException {
        JsonObject mainObject = _jsonElement.getAsJsonObject();
        if (mainObject.has("lType")) {
            // If type comes back null, neither map holds a null key, so typeClass stays null and
            // the placeholder is returned.
            JsonAdapter.JsonLatestStreamEntry.TYPE type = _jsonDeserializationContext.deserialize(mainObject.getAsJsonPrimitive("lType"), JsonAdapter.JsonLatestStreamEntry.TYPE.class);
            Class<?> typeClass;
            // Example: {"lType":"post","type":"photo"} goes to JsonLatestPost through the post
            // table, while {"lType":"news"} goes to JsonLatestNews through the main table.
            if (JsonAdapter.JsonLatestStreamEntry.TYPE.post.equals(type)
                    && mainObject.has("type")) {
                JsonAdapter.JsonEventPostBase.TYPE postType = _jsonDeserializationContext.deserialize(mainObject.getAsJsonPrimitive("type"), JsonAdapter.JsonEventPostBase.TYPE.class);
                typeClass = postTypeToClass.get(postType);
            } else { //default value
                typeClass = typeToClassMap.get(type);
            }

            if (typeClass != null) {
                // Any exception from the typed parse is logged along with the whole object, and
                // control then falls through to the placeholder instead of propagating.
                try {
                    return _jsonDeserializationContext.deserialize(mainObject, typeClass);
                } catch (Exception ex) {
                    Logger.logException("JsonLatestStreamEntryAdapter", "Failed to parse json: " + mainObject, ex);
                }
            }
        }

        // Placeholder for unrecognised or failed entries; its date is the time of parsing, not a
        // value taken from the JSON.
        return ImmutableJsonLatestUnknown.builder()
                .latestDate(new Date())
                .latestType(JsonAdapter.JsonLatestStreamEntry.TYPE.unknown)
                .build();
    }
}
