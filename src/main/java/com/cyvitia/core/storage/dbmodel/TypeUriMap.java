package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;

import com.activeandroid.serializer.TypeSerializer;
import com.cyvitia.core.application.Providers;

import java.util.HashMap;
import java.util.Map;

/**
 * Map string to URI
 */
public class TypeUriMap extends HashMap<String,Uri> {
    ///Empty map that is supplied in place of null values
    public static final TypeUriMap EMPTY = new TypeUriMap();

    /**
     * Null reads back as a new empty map and is written as "{}", so the field is never null
     * once loaded.
     */
    public static final class UriMapTypeSerializer extends TypeSerializer {
        @Override
        public final Object deserialize(Object data) {
            // Each null read gets its own map, so changing it after a read affects only that
            // row.
            if (data == null) return new TypeUriMap();
            return Providers.getGson().fromJson((String)data, TypeUriMap.class);
        }

        @Override
        public final Object serialize(Object data) {
            // Writing EMPTY instead of null means the column always holds a JSON object.
            if (data == null) data = EMPTY;
            return Providers.getGson().toJson((TypeUriMap)data);
        }

        @Override
        public final Class<?> getDeserializedType() {
            return TypeUriMap.class;
        }

        @Override
        public final Class<?> getSerializedType() {
            return String.class;
        }
    }

    /**
     * Gson needs a no-argument constructor to create the map during deserialize.
     */
    public TypeUriMap() { super(); }
    /**
     * Copies the entries of the given map into a new one.
     */
    public TypeUriMap(Map<? extends String, ? extends Uri> map) { super(map); }

}
