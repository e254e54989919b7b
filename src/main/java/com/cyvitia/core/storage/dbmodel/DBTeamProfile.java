package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * teamId is not unique, so findByTeamId returns only the first matching row.
 */
@Table(name = "TeamProfile", id = BaseColumns._ID)
public class DBTeamProfile extends Model {

    /**
     * The ID for this team profile
     */
    @Column(name = "teamId", unique = false, notNull = true, index = true)
    public String teamId;

    /**
     * The name of the team
     */
    @Column(name = "name")
    public String name;

    /**
     * The sport name - eg: Football
     */
    @Column(name = "sportName")
    public String sportName;

    /**
     * Team profile image URI
     */
    @Column(name = "image")
    public Uri image;

    /**
     * A null id is passed to the query unchanged.
     */
    public static DBTeamProfile findByTeamId(String id) {
        return new Select().from(DBTeamProfile.class).where("teamId=?", id).executeSingle();

    }
}
