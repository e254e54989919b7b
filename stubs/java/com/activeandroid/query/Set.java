// Stand-in for the ActiveAndroid ORM (not served by any registry): an UPDATE statement with its SET clause.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String assignments;
    private final List<Object> args = new ArrayList<>();
    private final List<String> where = new ArrayList<>();

    Set(Class<? extends Model> type, String assignments, Object[] args) {
        this.type = type;
        this.assignments = assignments;
        this.args.addAll(Arrays.asList(args));
    }

    /** Conditions of several calls must all hold. */
    public Set where(String condition, Object... args) {
        where.add(condition);
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.of(type).getName())
                .append(" SET ").append(assignments);
        From.appendWhere(sql, where);
        return sql.toString();
    }

    public void execute() {
        Cache.openDatabase().execSQL(toSql(), From.bindArgs(args));
    }
}
