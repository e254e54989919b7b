// Stand-in for the ActiveAndroid ORM (not served by any registry): an INNER JOIN of a From query.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Join {
    private final From from;
    private final Class<? extends Model> type;
    private String alias;
    private String on;

    Join(From from, Class<? extends Model> type) {
        this.from = from;
        this.type = type;
    }

    public Join as(String alias) {
        this.alias = alias;
        return this;
    }

    public From on(String condition) {
        this.on = condition;
        return from;
    }

    void appendSql(StringBuilder sql) {
        // Always writes INNER JOIN; ActiveAndroid also builds LEFT, OUTER and CROSS joins.
        sql.append(" INNER JOIN ").append(TableInfo.of(type).getName());
        if (alias != null) {
            sql.append(" AS ").append(alias);
        }
        if (on != null) {
            sql.append(" ON ").append(on);
        }
    }
}
