// Stand-in for the ActiveAndroid ORM (not served by any registry): start of a SELECT query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;

    /** No columns selects every column of the model's table. */
    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, columns, false);
    }
}
