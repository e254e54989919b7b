/*
 * ActiveAndroid ForumCategory rows with name, image, weight and topic count, plus a lookup by
 * category id.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Forum category unique by cyvitiaCategoryId, storing its topic count.
 */
@Table(name = "ForumCategory", id = "_id")
public class DBForumCategory extends Model {
    @Column(name = "cyvitiaCategoryId", notNull = true, index = true, unique = true)
    public String cyvitiaCategoryId;

    @Column(name = "name", notNull = true)
    public String name;

    @Column(name = "image")
    public Uri image;

    @Column(name = "weight")
    public int weight;

    @Column(name = "numTopics")
    public int numTopics;

    /**
     * Null or empty ids return null before any query; otherwise the unique, indexed column gives
     * the single matching row, or null when none exists, so callers cannot tell the two null cases
     * apart.
     */
    public static DBForumCategory findByCyvitiaCategoryId(String cyvitiaCategoryId) {
        if (TextUtils.isEmpty(cyvitiaCategoryId)) {
            return null;
        }

        return (DBForumCategory) new Select().from(DBForumCategory.class).where("cyvitiaCategoryId = ?", cyvitiaCategoryId).executeSingle();
    }
}
