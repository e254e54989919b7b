/*
 * Lets ActiveAndroid store Poll.Answers arrays, such as DBPoll.answers, in one JSON text column,
 * converting with the shared Gson instance from Providers.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.serializer.TypeSerializer;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.Poll;

public final class PollAnswersTypeSerializer extends TypeSerializer {
    @Override
    public final Object deserialize(Object data) {
        // Null maps to null both ways, while an empty array serializes to "[]" and reads back as
        // an empty array, not null.
        if (data == null) return null;
        return Providers.getGson().fromJson((String) data, Poll.Answers[].class);
    }

    @Override
    public final Object serialize(Object data) {
        if (data == null) return null;
        return Providers.getGson().toJson((Poll.Answers[]) data);
    }

    @Override
    public final Class<?> getDeserializedType() {
        return Poll.Answers[].class;
    }

    @Override
    public final Class<?> getSerializedType() {
        return String.class;
    }
}
