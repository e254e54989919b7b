/*
 * Registered as a Gson TypeAdapterFactory, it answers for the JsonAdapter value types and their
 * Immutable* implementations, and returns null for every other type so Gson asks its next factory.
 * create maps the requested class to its value type, finds the Immutable* class and builds a
 * ValueAdapter. The ValueAdapter resolves accessors and builder methods by reflection once,
 * throwing IllegalStateException at that point if a builder method is missing. Reading collects
 * the JSON fields into a map keyed by attribute key, then either replays it into the builder or,
 * for a leaf interface with no Immutable* class, wraps it in a Proxy answered by ValueHandler.
 */
package com.cyvitia.core.datatype.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson adapters for the value types declared in JsonAdapter (@Gson.TypeAdapters(emptyAsNulls=true)).
 * <p>
 * A value is read through the builder of its Immutable* class and written through its accessors.
 * The JSON key of an attribute is the accessor's @SerializedName, else the accessor's name. Unknown
 * keys are skipped and a JSON null leaves the attribute unset, so build() fails when a required
 * attribute is missing. Null attributes and empty lists are left out when writing.
 * <p>
 * Base types that other JsonAdapter types extend (JsonLatestStreamEntry, JsonNotificationTarget,
 * ...) get no adapter here, so the adapters registered for them pick the concrete type. A value type
 * without an Immutable* class is read into a plain value object implementing its interface.
 */
public final class GsonAdaptersJsonAdapter implements TypeAdapterFactory {

    /**
     * For example, with JsonAdapter in com.cyvitia.core.datatype.json, a nested type Foo is looked
     * up as the top-level class com.cyvitia.core.datatype.json.ImmutableFoo.
     */
    private static final String IMMUTABLE_PREFIX = JsonAdapter.class.getPackage().getName() + ".Immutable";

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<?> valueType = valueTypeOf(type.getRawType());
        if (valueType == null) {
            return null;
        }
        Class<?> immutableClass = immutableClassOf(valueType);
        // Without an Immutable* class only a leaf interface qualifies, because createValue backs
        // it with java.lang.reflect.Proxy, which needs an interface.
        if (immutableClass == null && !(valueType.isInterface() && isLeaf(valueType))) {
            return null;
        }
        return (TypeAdapter<T>) new ValueAdapter(gson, valueType, immutableClass);
    }

    /**
     * The JsonAdapter type that raw is, or that the Immutable* class raw implements; null for any
     * other class.
     */
    private static Class<?> valueTypeOf(Class<?> raw) {
        if (raw == JsonAdapter.class) {
            return raw;
        }
        if (raw.getEnclosingClass() == JsonAdapter.class) {
            // Concrete classes nested in JsonAdapter are refused and left to Gson's other
            // adapters.
            return raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? raw : null;
        }
        // Asking for an Immutable* class, for example ImmutableFoo, resolves to Foo when
        // ImmutableFoo implements it, so writeAs on an implementation's runtime class comes back
        // to this factory.
        if (raw.getName().startsWith(IMMUTABLE_PREFIX)) {
            String valueName = raw.getName().substring(IMMUTABLE_PREFIX.length());
            if (valueName.equals(JsonAdapter.class.getSimpleName())) {
                return JsonAdapter.class;
            }
            // Only classes declared directly in JsonAdapter are searched, so types nested deeper
            // are not matched.
            for (Class<?> nested : JsonAdapter.class.getDeclaredClasses()) {
                if (nested.getSimpleName().equals(valueName) && nested.isAssignableFrom(raw)) {
                    return nested;
                }
            }
        }
        return null;
    }

    private static Class<?> immutableClassOf(Class<?> valueType) {
        try {
            // Loading with initialisation runs the class's static initialisers; a class with that
            // name that does not implement valueType counts as absent.
            Class<?> immutable = Class.forName(IMMUTABLE_PREFIX + valueType.getSimpleName(), true,
                    GsonAdaptersJsonAdapter.class.getClassLoader());
            return valueType.isAssignableFrom(immutable) ? immutable : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * True when no other JsonAdapter type extends valueType.
     */
    private static boolean isLeaf(Class<?> valueType) {
        // Scans only the direct members of JsonAdapter; for example, a base interface that a
        // sibling extends returns false.
        for (Class<?> nested : JsonAdapter.class.getDeclaredClasses()) {
            if (nested != valueType && valueType.isAssignableFrom(nested)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAbstract(Class<?> type) {
        // Class.getModifiers leaves the abstract bit of primitive and array classes unspecified,
        // so they are excluded before it is read.
        return type.isInterface() || (!type.isPrimitive() && !type.isArray() && Modifier.isAbstract(type.getModifiers()));
    }

    private static String capitalize(String name) {
        // For example, "tags" becomes "Tags", which gives the builder method name "addTags".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static RuntimeException unwrap(Exception e) {
        // Reflection wraps a method's own exception in InvocationTargetException. An unchecked
        // cause is rethrown as it is, so a builder's missing-attribute error reaches the caller
        // unchanged; anything else, an Error included, is wrapped in IllegalStateException.
        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
        if (cause instanceof RuntimeException) {
            return (RuntimeException) cause;
        }
        return new IllegalStateException(cause);
    }

    /**
     * One accessor of a value type and how it is read, written and set on the builder.
     */
    private static final class Attribute {
        final String key;
        final Method accessor;
        final TypeAdapter<Object> adapter;
        /**
         * The builder method taking the whole value, or null when elements are added one by one.
         */
        Method setter;
        /**
         * The builder's add method for list attributes without a whole-value setter.
         */
        Method adder;

        @SuppressWarnings("unchecked")
        Attribute(Gson gson, Method accessor) {
            SerializedName serializedName = accessor.getAnnotation(SerializedName.class);
            this.key = serializedName != null ? serializedName.value() : accessor.getName();
            this.accessor = accessor;
            // Resolved from the generic return type, so a List<Bar> accessor gets a list adapter
            // whose elements go through the adapter Gson has for Bar.
            this.adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(accessor.getGenericReturnType()));
        }

        boolean isCollection() {
            // Judged by the raw return type, so any List, Set or other Collection counts.
            return Collection.class.isAssignableFrom(accessor.getReturnType());
        }
    }

    private static final class ValueAdapter extends TypeAdapter<Object> {
        private final Gson gson;
        private final Class<?> valueType;
        private final Method builderFactory;
        private final Method build;
        private final Map<String, Attribute> attributesByKey = new LinkedHashMap<>();

        ValueAdapter(Gson gson, Class<?> valueType, Class<?> immutableClass) {
            this.gson = gson;
            this.valueType = valueType;
            Map<String, Method> accessors = new LinkedHashMap<>();
            for (Method method : valueType.getMethods()) {
                // getMethods includes accessors inherited from super-interfaces; only abstract,
                // non-static, parameterless, non-void methods count as attributes.
                if (Modifier.isAbstract(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 0 && method.getReturnType() != void.class) {
                    Method known = accessors.get(method.getName());
                    // When several methods share a name, one carrying @SerializedName is never
                    // replaced once seen; otherwise each later method replaces the earlier one.
                    if (known == null || known.getAnnotation(SerializedName.class) == null) {
                        accessors.put(method.getName(), method);
                    }
                }
            }
            try {
                if (immutableClass != null) {
                    builderFactory = immutableClass.getDeclaredMethod("builder");
                    builderFactory.setAccessible(true);
                    // build() is looked up on the class that builder() returns; setAccessible lets
                    // invoke reach classes and methods that are not public.
                    build = builderFactory.getReturnType().getDeclaredMethod("build");
                    build.setAccessible(true);
                } else {
                    builderFactory = null;
                    build = null;
                }
            } catch (NoSuchMethodException e) {
                // A missing builder() or build() fails adapter creation, so the error comes out of
                // Gson.getAdapter rather than a later read.
                throw new IllegalStateException("No builder for " + valueType.getSimpleName(), e);
            }
            for (Method accessor : accessors.values()) {
                Attribute attribute = new Attribute(gson, accessor);
                if (builderFactory != null) {
                    findBuilderMethods(builderFactory.getReturnType(), attribute);
                }
                attributesByKey.put(attribute.key, attribute);
            }
        }

        private void findBuilderMethods(Class<?> builderClass, Attribute attribute) {
            String name = attribute.accessor.getName();
            for (Method method : builderClass.getDeclaredMethods()) {
                if (method.getParameterTypes().length != 1) {
                    continue;
                }
                // Only one-parameter methods are considered; if several overloads share the
                // accessor's name, the one getDeclaredMethods lists last is kept.
                if (method.getName().equals(name)) {
                    attribute.setter = method;
                } else if (attribute.isCollection() && method.getName().equals("add" + capitalize(name))) {
                    attribute.adder = method;
                }
            }
            if (attribute.setter == null && attribute.adder == null) {
                throw new IllegalStateException("No builder method for " + valueType.getSimpleName() + "." + name);
            }
            // A whole-value setter takes precedence: the adder is used only when no setter exists,
            // and only the chosen method is made accessible.
            if (attribute.setter != null) {
                attribute.setter.setAccessible(true);
            } else {
                attribute.adder.setAccessible(true);
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            Map<String, Object> values = new LinkedHashMap<>();
            in.beginObject();
            while (in.hasNext()) {
                // Keys are matched exactly as written; a repeated key overwrites the earlier value
                // in the map.
                Attribute attribute = attributesByKey.get(in.nextName());
                if (attribute == null || in.peek() == JsonToken.NULL) {
                    in.skipValue();
                    continue;
                }
                values.put(attribute.key, attribute.adapter.read(in));
            }
            in.endObject();
            // Only keys that are present and non-null in the JSON appear in values, which lets the
            // builder or createValue decide what is missing.
            return builderFactory != null ? build(values) : createValue(values);
        }

        private Object build(Map<String, Object> values) {
            try {
                // Each read uses a fresh builder, and setters are applied in the order the keys
                // appeared in the JSON.
                Object builder = builderFactory.invoke(null);
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Attribute attribute = attributesByKey.get(entry.getKey());
                    if (attribute.setter != null) {
                        attribute.setter.invoke(builder, entry.getValue());
                    } else {
                        // Gson's collection adapter returns a Collection here, and its elements
                        // are passed to the add method one at a time.
                        for (Object element : (Collection<?>) entry.getValue()) {
                            attribute.adder.invoke(builder, element);
                        }
                    }
                }
                return build.invoke(builder);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw unwrap(e);
            }
        }

        /**
         * For a value type without an Immutable* class: primitive attributes are required, absent
         * lists read as empty.
         */
        private Object createValue(Map<String, Object> values) {
            final Map<String, Object> byAccessor = new LinkedHashMap<>();
            List<String> missing = new ArrayList<>();
            // Every attribute gets an entry, null or not. Entries are keyed by accessor name
            // because ValueHandler answers by method name, not by JSON key.
            for (Attribute attribute : attributesByKey.values()) {
                String name = attribute.accessor.getName();
                Object value = values.get(attribute.key);
                if (value == null && attribute.accessor.getReturnType().isPrimitive()) {
                    // Names are collected rather than thrown at once, so the message lists all of
                    // them, for example [count, id].
                    missing.add(name);
                } else if (value == null && attribute.isCollection()) {
                    value = Collections.emptyList();
                } else if (value instanceof List) {
                    // Callers receive a copy that rejects modification.
                    value = Collections.unmodifiableList(new ArrayList<>((List<?>) value));
                }
                byAccessor.put(name, value);
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Cannot build " + valueType.getSimpleName()
                        + ", some of required attributes are not set " + missing);
            }
            // valueType is an interface here, because create passes a null Immutable* class only
            // for interfaces, and Proxy requires one.
            return Proxy.newProxyInstance(valueType.getClassLoader(), new Class<?>[]{valueType}, new ValueHandler(valueType, byAccessor));
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            for (Attribute attribute : attributesByKey.values()) {
                Object attributeValue;
                try {
                    // For a proxy this call goes to ValueHandler; for an Immutable* instance it
                    // runs that class's accessor.
                    attributeValue = attribute.accessor.invoke(value);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw unwrap(e);
                }
                out.name(attribute.key);
                if (attributeValue == null
                        || attributeValue instanceof Collection && ((Collection<?>) attributeValue).isEmpty()) {
                    // Dropped along with its name unless the writer serialises nulls.
                    out.nullValue();
                } else if (!attribute.isCollection() && isAbstract(attribute.accessor.getReturnType()) && !Proxy.isProxyClass(attributeValue.getClass())) {
                    // An implementation of an interface or abstract type (an Immutable* class, a
                    // Uri) is written by the adapter of its own class.
                    writeAs(out, attributeValue.getClass(), attributeValue);
                } else {
                    // Proxies skip the runtime-class branch because a proxy class is neither a
                    // JsonAdapter type nor Immutable*, so this factory would not handle it; the
                    // declared type's adapter writes it instead.
                    attribute.adapter.write(out, attributeValue);
                }
            }
            out.endObject();
        }

        @SuppressWarnings("unchecked")
        private <V> void writeAs(JsonWriter out, Class<V> type, Object value) throws IOException {
            // The cast only ties the value to the adapter's type parameter; the adapter is the one
            // Gson picks for the runtime class.
            gson.getAdapter(type).write(out, (V) value);
        }
    }

    /**
     * Answers the accessors of a value type from the values read; equal when all values are equal.
     */
    private static final class ValueHandler implements InvocationHandler {
        private final Class<?> valueType;
        private final Map<String, Object> values;

        ValueHandler(Class<?> valueType, Map<String, Object> values) {
            this.valueType = valueType;
            this.values = values;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "equals":
                    Object other = args[0];
                    // Equal only to another proxy backed by a ValueHandler for the same valueType
                    // with equal values; an ImmutableFoo holding the same data is not equal.
                    return other != null && Proxy.isProxyClass(other.getClass())
                            && Proxy.getInvocationHandler(other) instanceof ValueHandler
                            && ((ValueHandler) Proxy.getInvocationHandler(other)).valueType == valueType
                            && ((ValueHandler) Proxy.getInvocationHandler(other)).values.equals(values);
                case "hashCode":
                    // Derived from the same map as equals, so equal proxies hash alike.
                    return values.hashCode();
                case "toString":
                    // For example Foo{id=3, name=x}, in the order the attributes were collected.
                    return valueType.getSimpleName() + values;
                default:
                    // Returns the stored value for the accessor's name; primitive accessors never
                    // get null here because createValue rejects values that are missing.
                    return values.get(method.getName());
            }
        }
    }
}
