/*
 * Reads one member of a Gson JsonObject as a requested Java type and falls back to a
 * caller-supplied default instead of throwing. Only String, Integer, Boolean, JsonArray,
 * JsonObject and enum types are converted. Failures are logged and swallowed.
 */
package com.cyvitia.core.datatype.jsonmodel.mapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvitia.core.util.Logger;

public class MappingUtils {
    private static final String TAG = MappingUtils.class.getSimpleName();

    /**
     * Unchecked casts are sound because each branch produces an instance of exactly the class
     * compared against resultType.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAs(Class<T> resultType, JsonObject map, String key, T defaultValue) {
        // The default is returned when the key is absent, holds JSON null, names an unsupported
        // type, or conversion fails.
        T result = defaultValue;
        try {
            JsonElement element = map.get(key);

            if (element != null && !element.isJsonNull()) {
                if (resultType.equals(String.class)) {
                    result = (T) element.getAsString();
                } else if (resultType.equals(Integer.class)) {
                    result = (T) Integer.valueOf(element.getAsInt());
                } else if (resultType.equals(Boolean.class)) {
                    result = (T) Boolean.valueOf(element.getAsBoolean());
                } else if (resultType.equals(JsonArray.class)) {
                    result = (T) element.getAsJsonArray();
                } else if (resultType.equals(JsonObject.class)) {
                    result = (T) element.getAsJsonObject();
                } else if (resultType.isEnum()) {
                    String stringValue = element.getAsString();
                    result = (T) Enum.valueOf((Class) resultType, stringValue);
                }
            }
        } catch (NullPointerException e) {
            // Reached, for example, when map itself is null, since map.get dereferences it.
            Logger.logError(TAG, "Failed to extract value with key: " + key);
        } catch (ClassCastException | IllegalArgumentException e) {
            // Catches Gson's type mismatches: ClassCastException from getAsJsonArray or
            // getAsJsonObject, and IllegalArgumentException from a bad enum name.
            Logger.logError(TAG, String.format("Failed to cast element '%s' to type '%s'",
                    key, resultType.toString()));
        }

        return result;
    }

}
