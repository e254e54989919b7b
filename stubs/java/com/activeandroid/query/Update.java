// Stand-in for the ActiveAndroid ORM (not served by any registry): start of an UPDATE statement.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /** assignments: the SET clause, with "?" for each argument. */
    public Set set(String assignments, Object... args) {
        return new Set(type, assignments, args);
    }
}
