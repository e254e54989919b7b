/*
 * Stores a user group keyed by its unique server-side cyvitiaGroupId, with name, description,
 * image URI and an integer weight; DBUserGroupMembers rows point at it to record membership.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * cyvitiaGroupId is unique; weight is stored as is.
 */
@Table(name = "UserGroup", id = BaseColumns._ID)
public class DBUserGroup extends Model {

    @Column(name = "cyvitiaGroupId", notNull = true, unique = true, index = true)
    public String cyvitiaGroupId;

    @Column(name = "name")
    public String name;

    @Column(name = "desc")
    public String desc;

    /**
     * URL of profile image on server
     */
    @Column(name = "image")
    public Uri image;

    @Column(name = "weight")
    public int weight;


    /**
     * No null guard here: the id goes straight into the query, and at most one row matches because
     * the column is unique.
     */
    public static DBUserGroup findByCyvitiaGroupId(String cyvitiaGroupId) {
        return new Select().from(DBUserGroup.class).where("cyvitiaGroupId=?", cyvitiaGroupId).executeSingle();
    }

}
