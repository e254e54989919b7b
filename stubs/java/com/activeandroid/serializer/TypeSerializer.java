// Stand-in for the ActiveAndroid ORM (not served by any registry): converts a field type to a storable one and back.
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    /** The field type this serializer handles. */
    public abstract Class<?> getDeserializedType();

    /** The type written to the column (String, Long, Integer, Double, byte[] ...). */
    public abstract Class<?> getSerializedType();

    /** Field value to column value; called for null values too. */
    public abstract Object serialize(Object data);

    /** Column value to field value; called for NULL columns too. */
    public abstract Object deserialize(Object data);
}
