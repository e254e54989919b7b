/*
 * Wraps one entry of the latest-content stream with its kind and weight, and supplies the Gson
 * deserializer that builds it. The deserializer reads "latestType" and picks a content class from
 * a fixed table. It parses the whole object as that class into the untyped contentEntry and copies
 * "weight" alongside it.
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

public class LatestStreamContentEntry {
    public enum TYPE {
        @Expose @Since(1.0) post,
        @Expose @Since(1.0) news,
        @Expose @Since(1.0) commentary,
        @Expose @Since(1.0) timed,
        @Expose @Since(1.0) poll
    }

    public TYPE stream_type;
    public Object contentEntry;
    /**
     * Zero when the JSON has no weight field.
     */
    public int weight;

    public static class JsonMapper implements JsonDeserializer<LatestStreamContentEntry> {

        /**
         * Every kind has a class; commentary and timed both use JsonCommentary.
         */
        private static final Map<LatestStreamContentEntry.TYPE, Class<?>> typeToClassMap = new HashMap<LatestStreamContentEntry.TYPE, Class<?>>() {{
            put(LatestStreamContentEntry.TYPE.news, JsonAdapter.JsonNews.class);
            put(LatestStreamContentEntry.TYPE.post, JsonAdapter.JsonPost.class);
            put(LatestStreamContentEntry.TYPE.commentary, JsonAdapter.JsonCommentary.class);
            put(LatestStreamContentEntry.TYPE.timed, JsonAdapter.JsonCommentary.class);
            put(TYPE.poll, JsonAdapter.JsonPoll.class);
        }};

        @Override
        public LatestStreamContentEntry deserialize(JsonElement _jsonElement, Type _type, JsonDeserializationContext _jsonDeserializationContext) throws JsonParseException {

            JsonObject mainObject = _jsonElement.getAsJsonObject();
            LatestStreamContentEntry.TYPE type = null;
            if (mainObject.has("latestType")) {
                type = _jsonDeserializationContext.deserialize(mainObject.getAsJsonPrimitive("latestType"), LatestStreamContentEntry.TYPE.class);
            }

            if (type != null) {
                Class<?> typeClass = typeToClassMap.get(type);
                // A missing or unmapped latestType falls through to the null return; no
                // placeholder is built.
                if (typeClass != null) {
                    LatestStreamContentEntry resuls = new LatestStreamContentEntry();
                    resuls.stream_type = type;
                    resuls.contentEntry = _jsonDeserializationContext.deserialize(mainObject, typeClass);
                    if (mainObject.has("weight")) {
                        // Parsed as an Integer and unboxed into the int field. Example:
                        // {"latestType":"poll","weight":3} gives stream_type poll, a JsonPoll and
                        // weight 3.
                        resuls.weight = (Integer) _jsonDeserializationContext.deserialize(mainObject.getAsJsonPrimitive("weight"), Integer.class);
                    } else {
                        // An absent weight leaves 0, the same value as the field's default.
                        resuls.weight = 0;
                    }
                    return resuls;
                }
            }

            return null;
        }
    }
}
