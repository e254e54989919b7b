package com.cyvitia.core.datatype.jsonmodel.mapper;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gson adapter mapping Date values to and from UTC strings such as "2020-01-02T03:04:05.006Z",
 * the form the app sends dates in.
 */
public class GmtDateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public GmtDateTypeAdapter() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        String value = json.getAsString();
        synchronized (dateFormat) {
            try {
                return dateFormat.parse(value);
            } catch (ParseException e) {
                throw new JsonParseException("Unparseable date: " + value, e);
            }
        }
    }

    @Override
    public JsonElement serialize(Date src, Type type, JsonSerializationContext context) {
        synchronized (dateFormat) {
            return new JsonPrimitive(dateFormat.format(src));
        }
    }
}
