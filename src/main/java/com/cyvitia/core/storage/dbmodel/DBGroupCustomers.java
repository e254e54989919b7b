/*
 * Holds a named customer group with an integer weight, stored in its own table and fetched with
 * findByCyvitiaId.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Keyed by the unique, indexed cyvitiaId.
 */
@Table(name = "GroupCustomers", id = "_id")
public class DBGroupCustomers extends Model {
    @Column(name = "name", notNull = true)
    public String name;

    @Column(name = "cyvitiaId", unique = true, notNull = true, index = true)
    public String cyvitiaId;

    @Column(name = "weight")
    public int weight;

    public static DBGroupCustomers findByCyvitiaId(final String cyvitiaId) {
        // A null or empty id returns null at once; otherwise executeSingle returns the one
        // matching row, or null when none exists. At most one row can match because cyvitiaId is
        // unique.
        if (TextUtils.isEmpty(cyvitiaId))
            return null;

        DBGroupCustomers result = new Select()
                .from(DBGroupCustomers.class)
                .where("cyvitiaId=?", cyvitiaId)
                .executeSingle();

        return result;
    }
}
