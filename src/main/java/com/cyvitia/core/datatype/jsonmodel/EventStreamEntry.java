/*
 * Wraps one entry of an event's stream together with its kind, and supplies the Gson deserializer
 * that builds it. The deserializer reads "type", picks a content class from a fixed table, and
 * stores the parsed object in the untyped contentEntry, so callers cast it according to
 * stream_type.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.cyvitia.core.datatype.json.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EventStreamEntry {
    public enum TYPE {
        @Expose @Since(1.0) photo,
        @Expose @Since(1.0) text,
        @Expose @Since(1.0) news,
        @Expose @Since(1.0) commentary,
        @Expose @Since(1.0) timed
    }

    public TYPE stream_type;
    /**
     * Holds a JsonNews, JsonPost or JsonCommentary, depending on stream_type.
     */
    public Object contentEntry;

    public static class JsonMapper implements JsonDeserializer<EventStreamEntry> {

        /**
         * Photo and text share JsonPost; commentary and timed share JsonCommentary.
         */
        private static final Map<EventStreamEntry.TYPE, Class<?>> typeToClassMap = new HashMap<EventStreamEntry.TYPE, Class<?>>() {{
            put(EventStreamEntry.TYPE.news, JsonAdapter.JsonNews.class);
            put(EventStreamEntry.TYPE.photo, JsonAdapter.JsonPost.class);
            put(EventStreamEntry.TYPE.text, JsonAdapter.JsonPost.class);
            put(TYPE.commentary, JsonAdapter.JsonCommentary.class);
            put(TYPE.timed, JsonAdapter.JsonCommentary.class);
        }};

        @Override
        public EventStreamEntry deserialize(JsonElement _jsonElement, Type _type, JsonDeserializationContext _jsonDeserializationContext) throws JsonParseException {

            JsonObject mainObject = _jsonElement.getAsJsonObject();
            EventStreamEntry.TYPE type = null;
            if (mainObject.has("type")) {
                type = _jsonDeserializationContext.deserialize(mainObject.getAsJsonPrimitive("type"), EventStreamEntry.TYPE.class);
            }

            // A missing "type" field leaves type null, and this check sends it straight to the
            // null return.
            if (type != null) {
                Class<?> typeClass = typeToClassMap.get(type);
                if (typeClass != null) {
                    EventStreamEntry resuls = new EventStreamEntry();
                    resuls.stream_type = type;
                    // The whole object, type field included, is parsed as the content class.
                    // Example: {"type":"timed",...} gives stream_type timed and a JsonCommentary.
                    resuls.contentEntry = _jsonDeserializationContext.deserialize(mainObject, typeClass);
                    return resuls;
                }
            }

            // Null marks an entry whose type could not be resolved; no placeholder is built.
            return null;
        }
    }
}
