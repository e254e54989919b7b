// Stand-in for the ActiveAndroid ORM (not served by any registry): the body of a SELECT or DELETE (table, joins, where, order, limit) and its execution.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * where and and add conditions that must all hold, in call order; their "?" placeholders take
 * the arguments, which are bound as parameters.
 */
public final class From {
    private final Class<? extends Model> type;
    private final String[] columns;
    private final boolean delete;
    private String alias;
    private final List<Join> joins = new ArrayList<>();
    private final List<String> where = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String groupBy;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, String[] columns, boolean delete) {
        this.type = type;
        this.columns = columns;
        this.delete = delete;
    }

    public From as(String alias) {
        this.alias = alias;
        return this;
    }

    public Join innerJoin(Class<? extends Model> type) {
        Join join = new Join(this, type);
        joins.add(join);
        return join;
    }

    public From where(String condition, Object... args) {
        where.add(condition);
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From and(String condition, Object... args) {
        return where(condition, args);
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public String toSql() {
        return toSql(columnList(), true, limit);
    }

    public String[] getArguments() {
        Object[] bound = bindArgs(args);
        String[] result = new String[bound.length];
        for (int i = 0; i < bound.length; i++) {
            result[i] = bound[i] == null ? null : String.valueOf(bound[i]);
        }
        return result;
    }

    /** Runs the query and returns its rows as model objects; a DELETE returns an empty list. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            Cache.openDatabase().execSQL(toSql(), bindArgs(args));
            // A DELETE gives an empty list in this stub, whereas ActiveAndroid's execute returns
            // null for it.
            return new ArrayList<>();
        }
        Cursor cursor = query(toSql());
        try {
            return TableInfo.of(type).loadAll(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The first row as a model object, or null. */
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        Cursor cursor = query(toSql(columnList(), true, "1"));
        try {
            List<T> rows = TableInfo.of(type).loadAll(cursor);
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            cursor.close();
        }
    }

    /** The number of rows the query yields. */
    public int count() {
        String sql;
        if (groupBy == null && limit == null) {
            sql = toSql("COUNT(*)", false, null);
        } else {
            sql = "SELECT COUNT(*) FROM (" + toSql() + ")";
        }
        Cursor cursor = query(sql);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs the query with the arguments bound by type (a null argument is SQL NULL). */
    private Cursor query(String sql) {
        // The arguments are bound with their stored types (Long, Double, String, byte[] or NULL),
        // unlike ActiveAndroid, which passes them to the query as strings.
        final Object[] bound = bindArgs(args);
        SQLiteDatabase.CursorFactory binder = (db, driver, editTable, query) -> {
            bind(query, bound);
            return new SQLiteCursor(driver, editTable, query);
        };
        return Cache.openDatabase().rawQueryWithFactory(binder, sql, null, null);
    }

    private static void bind(SQLiteQuery query, Object[] values) {
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value == null) {
                query.bindNull(i + 1);
            } else if (value instanceof Long) {
                query.bindLong(i + 1, (Long) value);
            } else if (value instanceof Double) {
                query.bindDouble(i + 1, (Double) value);
            } else if (value instanceof byte[]) {
                query.bindBlob(i + 1, (byte[]) value);
            } else {
                query.bindString(i + 1, (String) value);
            }
        }
    }

    private String columnList() {
        if (columns == null || columns.length == 0) {
            return (alias != null ? alias : TableInfo.of(type).getName()) + ".*";
        }
        StringBuilder list = new StringBuilder();
        for (String column : columns) {
            if (list.length() > 0) {
                list.append(", ");
            }
            list.append(column);
        }
        return list.toString();
    }

    private String toSql(String columnList, boolean ordered, String limit) {
        StringBuilder sql = new StringBuilder();
        if (delete) {
            sql.append("DELETE FROM ").append(TableInfo.of(type).getName());
            appendWhere(sql, where);
            return sql.toString();
        }
        sql.append("SELECT ").append(columnList).append(" FROM ").append(TableInfo.of(type).getName());
        if (alias != null) {
            sql.append(" AS ").append(alias);
        }
        for (Join join : joins) {
            join.appendSql(sql);
        }
        appendWhere(sql, where);
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (ordered && orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    static void appendWhere(StringBuilder sql, List<String> conditions) {
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            if (conditions.size() > 1) {
                sql.append('(').append(conditions.get(i)).append(')');
            } else {
                sql.append(conditions.get(i));
            }
        }
    }

    static Object[] bindArgs(List<Object> args) {
        Object[] result = new Object[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object arg = args.get(i);
            result[i] = TableInfo.toStorable(arg, arg == null ? Object.class : arg.getClass());
        }
        return result;
    }
}
