/*
 * ActiveAndroid EventCategory rows with a name, image and weight, plus a lookup by category id.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Event category unique by cyvitiaCategoryId.
 */
@Table(name = "EventCategory", id = "_id")
public class DBEventCategory extends Model {
    @Column(name = "cyvitiaCategoryId", notNull = true, index = true, unique = true)
    public String cyvitiaCategoryId;

    @Column(name = "name", notNull = true)
    public String name;

    @Column(name = "image")
    public Uri image;

    @Column(name = "weight")
    public int weight;

    /**
     * Unlike the other lookups here, the id goes to the query with no empty check; the unique
     * column means at most one match, otherwise null.
     */
    public static DBEventCategory findByCyvitiaCategoryId(String cyvitiaCategoryId) {
        return (DBEventCategory) new Select().from(DBEventCategory.class).where("cyvitiaCategoryId = ?", cyvitiaCategoryId).executeSingle();
    }
}
