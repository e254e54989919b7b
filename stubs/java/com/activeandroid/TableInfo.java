// Stand-in for the ActiveAndroid ORM (not served by any registry): a model class's table, its columns and the value conversions.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values are stored as INTEGER (whole numbers, booleans as 1/0, dates as epoch milliseconds, model
 * references as the row id), REAL, TEXT (strings, Uris, enum names) or BLOB; a type with a
 * registered TypeSerializer is stored as its serialized type.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, TypeSerializer> SERIALIZERS = new ConcurrentHashMap<>();
    /** Objects loaded by the current (outermost) load on this thread, by table and id. */
    private static final ThreadLocal<LoadScope> SCOPE = new ThreadLocal<>();

    private final Class<? extends Model> type;
    private final String name;
    private final String idName;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        // A class without @Table is rejected here, unlike ActiveAndroid, which names the table
        // after the class's simple name and keeps the default id column name.
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        this.type = type;
        this.name = table.name();
        this.idName = table.id();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            TABLES.put(type, info);
        }
        return info;
    }

    static void registerSerializer(TypeSerializer serializer) {
        SERIALIZERS.put(serializer.getDeserializedType(), serializer);
    }

    public String getName() {
        return name;
    }

    public String getIdName() {
        return idName;
    }

    // ---- schema

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (")
                .append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(column.name()).append(' ').append(sqlType(field.getType()));
            if (column.notNull()) {
                sql.append(" NOT NULL");
            }
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
            // A reference with an onDelete action is a foreign key; without one it is a plain
            // id column the database does not check.
            if (Model.class.isAssignableFrom(field.getType()) && column.onDelete() != Column.ForeignKeyAction.NO_ACTION) {
                TableInfo target = of(field.getType().asSubclass(Model.class));
                sql.append(" REFERENCES ").append(target.name).append('(').append(target.idName).append(')')
                        .append(" ON DELETE ").append(column.onDelete().toSql());
            }
        }
        return sql.append(')').toString();
    }

    List<String> createIndexSql() {
        List<String> result = new ArrayList<>();
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            if (column.index()) {
                result.add("CREATE INDEX IF NOT EXISTS index_" + name + "_" + column.name()
                        + " ON " + name + " (" + column.name() + ")");
            }
        }
        return result;
    }

    private static String sqlType(Class<?> type) {
        TypeSerializer serializer = SERIALIZERS.get(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == String.class || type == Uri.class || type.isEnum() || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (isWhole(type) || type == boolean.class || type == Boolean.class || type == Date.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("No column type for " + type.getName() + " (register a TypeSerializer)");
    }

    private static boolean isWhole(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    // ---- writing

    /**
     * A value as it is written to the database: null, Long, Double, String or byte[]. Used for
     * column values and for the arguments bound to query parameters.
     */
    public static Object toStorable(Object value, Class<?> declaredType) {
        TypeSerializer serializer = SERIALIZERS.get(declaredType);
        if (serializer == null && value != null) {
            serializer = SERIALIZERS.get(value.getClass());
        }
        if (serializer != null) {
            value = serializer.serialize(value);
        }
        if (value == null) {
            return null;
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof byte[]) {
            return value;
        }
        // Strings, Uris, characters
        return value.toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String column = field.getAnnotation(Column.class).name();
            Object value;
            try {
                value = toStorable(field.get(model), field.getType());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Double) {
                values.put(column, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else {
                values.put(column, (String) value);
            }
        }
        return values;
    }

    // ---- reading

    /** Loads every row of the cursor into a new object of the model class. */
    public <T extends Model> List<T> loadAll(Cursor cursor) {
        List<T> result = new ArrayList<>();
        LoadScope scope = LoadScope.enter();
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T model = (T) newInstance();
                fill(model, cursor);
                result.add(model);
            }
        } finally {
            scope.exit();
        }
        return result;
    }

    void fill(Model model, Cursor cursor) {
        LoadScope scope = LoadScope.enter();
        try {
            Map<String, Integer> indexes = new HashMap<>();
            String[] names = cursor.getColumnNames();
            // The first column of a name wins, so in "SELECT *" over a join the model's own
            // table (named first) supplies the values.
            for (int i = names.length - 1; i >= 0; i--) {
                indexes.put(names[i], i);
            }
            Integer idIndex = indexes.get(idName);
            if (idIndex != null && !cursor.isNull(idIndex)) {
                model.setId(cursor.getLong(idIndex));
                scope.loaded.put(name + ":" + model.getId(), model);
            }
            for (Field field : fields) {
                Integer index = indexes.get(field.getAnnotation(Column.class).name());
                if (index == null) {
                    continue;
                }
                Object value = read(cursor, index, field.getType());
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                field.set(model, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            scope.exit();
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        TypeSerializer serializer = SERIALIZERS.get(type);
        if (serializer != null) {
            Object stored = cursor.isNull(index) ? null : readPlain(cursor, index, serializer.getSerializedType());
            return serializer.deserialize(stored);
        }
        if (cursor.isNull(index)) {
            return null;
        }
        if (Model.class.isAssignableFrom(type)) {
            return loadReference(type.asSubclass(Model.class), cursor.getLong(index));
        }
        return readPlain(cursor, index, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readPlain(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == Uri.class) {
            return Uri.parse(cursor.getString(index));
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        throw new IllegalArgumentException("Cannot read a " + type.getName() + " column");
    }

    /** The object of a referenced row; within one load each row becomes one object. */
    private static Model loadReference(Class<? extends Model> type, long id) {
        TableInfo info = of(type);
        LoadScope scope = SCOPE.get();
        String key = info.name + ":" + id;
        Model known = scope.loaded.get(key);
        if (known != null) {
            return known;
        }
        Cursor cursor = Cache.openDatabase().rawQuery(
                "SELECT * FROM " + info.name + " WHERE " + info.idName + "=?", new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Model model = info.newInstance();
            info.fill(model, cursor);
            return model;
        } finally {
            cursor.close();
        }
    }

    Model newInstance() {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static final class LoadScope {
        final Map<String, Model> loaded = new HashMap<>();
        int depth;

        static LoadScope enter() {
            LoadScope scope = SCOPE.get();
            if (scope == null) {
                scope = new LoadScope();
                SCOPE.set(scope);
            }
            scope.depth++;
            return scope;
        }

        void exit() {
            if (--depth == 0) {
                SCOPE.remove();
            }
        }
    }
}
