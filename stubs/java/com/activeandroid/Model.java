// Stand-in for the ActiveAndroid ORM (not served by any registry): base class of the stored models (row id, save, delete, load).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /** Inserts the row when it has no id yet, otherwise updates it. */
    public final void save() {
        // Returns nothing in this stub; ActiveAndroid's save returns the row id.
        TableInfo info = TableInfo.of(getClass());
        ContentValues values = info.toValues(this);
        if (mId == null) {
            long id = Cache.openDatabase().insert(info.getName(), null, values);
            mId = id == -1 ? null : id;
        } else {
            Cache.openDatabase().update(info.getName(), values, info.getIdName() + "=?",
                    new String[]{mId.toString()});
        }
    }

    public final void delete() {
        if (mId != null) {
            delete(getClass(), mId);
        }
    }

    public static void delete(Class<? extends Model> type, long id) {
        TableInfo info = TableInfo.of(type);
        Cache.openDatabase().delete(info.getName(), info.getIdName() + "=?", new String[]{String.valueOf(id)});
    }

    /** The row with this id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.of(type).getIdName() + "=?", id).executeSingle();
    }

    /** The rows of another model whose reference column foreignKey points at this row. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.of(type).getName() + "." + foreignKey + "=?", getId()).execute();
    }

    /** Fills this object from the current row; columns are matched by name. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo.of(getClass()).fill(this, cursor);
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).getName() + "@" + mId;
    }
}
