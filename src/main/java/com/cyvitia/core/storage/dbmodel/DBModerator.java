/*
 * Stores a moderator's name under a unique, indexed cyvitiaId; findByCyvitiaId returns null for a
 * null or empty id and otherwise returns the single matching row, or null.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "Moderator", id = "_id")
public class DBModerator extends Model {

    @Column(name = "cyvitiaId", unique = true, notNull = true, index = true)
    public String cyvitiaId;

    @Column(name = "name", notNull = true)
    public String name;

    public static DBModerator findByCyvitiaId(final String cyvitiaId) {
        if (TextUtils.isEmpty(cyvitiaId))
            return null;

        DBModerator result = new Select()
                .from(DBModerator.class)
                .where("cyvitiaId=?", cyvitiaId)
                .executeSingle();

        return result;
    }
}
