/*
 * Lets ActiveAndroid store MatchResult fields as JSON text columns, converting in both directions
 * with the shared Gson instance from Providers.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.serializer.TypeSerializer;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.MatchResult;

public final class MatchResultTypeSerializer extends TypeSerializer {
    @Override
    public final Object deserialize(Object data) {
        // Null passes through both ways, so a null field round-trips as null rather than as an
        // empty object.
        if (data == null) return null;
        return Providers.getGson().fromJson((String) data, MatchResult.class);
    }

    @Override
    public final Object serialize(Object data) {
        if (data == null) return null;
        return Providers.getGson().toJson((MatchResult) data);
    }

    @Override
    public final Class<?> getDeserializedType() {
        return MatchResult.class;
    }

    @Override
    public final Class<?> getSerializedType() {
        return String.class;
    }
}
