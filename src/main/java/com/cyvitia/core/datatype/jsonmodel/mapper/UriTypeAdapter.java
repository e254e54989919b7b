/*
 * Converts android.net.Uri to and from a JSON string for Gson. Blank or non-string input reads
 * back as null, and a null or empty Uri is written as null.
 */
package com.cyvitia.core.datatype.jsonmodel.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriTypeAdapter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {
    @Override
    public Uri deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // Gson's getAsJsonPrimitive throws IllegalStateException for arrays and objects, so those
        // inputs do not reach the checks below.
        JsonPrimitive targetJson = json.getAsJsonPrimitive();
        // A number or boolean primitive yields null rather than a Uri built from its text.
        if (targetJson.isJsonNull() || !targetJson.isString()) return null;

        // Trimming means a whitespace-only string is treated as empty and gives null.
        String value = targetJson.getAsString().trim();
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    @Override
    public JsonElement serialize(Uri src, Type type, JsonSerializationContext context) {
        // Uri.EMPTY is treated like null, so both serialize to no value.
        return src == null || Uri.EMPTY.equals(src) ? null : new JsonPrimitive(src.toString());
    }
}
