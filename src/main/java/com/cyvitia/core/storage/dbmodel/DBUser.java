/*
 * Stores a local user row keyed by the server-side cyvitiaUserId, with profile text, photo URIs,
 * counters, a packed flag integer and an optional current event. saveWithRelations inserts an
 * unsaved current event before the user row. The flag methods set or test single bits of flags,
 * and findByCyvitiaUserId looks a row up by the server id.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * cyvitiaUserId is unique and required, so each server user has one local row.
 */
@Table(name = "User", id = BaseColumns._ID)
public class DBUser extends Model {
    public enum GENDER {
        unspecified,
        male,
        female,
    }

    @Column(name = "cyvitiaUserId", notNull = true, unique = true, index = true)
    public String cyvitiaUserId;

    @Column(name = "userName")
    public String userName;

    @Column(name = "email")
    public String email;

    @Column(name = "auxEmail")
    public String auxEmail;

    @Column(name = "role")
    public String role;

    /**
     * URL of user image on server
     */
    @Column(name = "userPhoto")
    public Uri userPhoto;

    /**
     * Local user photo
     */
    @Column(name = "userLocalPhoto")
    public Uri userLocalPhoto;

    @Column(name = "firstName")
    public String firstName;

    @Column(name = "lastName")
    public String lastName;

    @Column(name = "biog")
    public String biog;

    @Column(name = "featuredBiog")
    public String featuredBiog;

    @Column(name = "gender")
    public GENDER gender;

    /**
     * Bit set packed into one int; each accessor below touches one power-of-two bit, e.g. flags 21
     * (16+4+1) reads true for bits 1, 4 and 16, and setFlagBit4(false) then leaves 17.
     */
    @Column(name = "flags")
    public int flags;

    /**
     * The number of followers the user has
     */
    @Column(name = "numFollowers")
    public int numFollowers;

    /**
     * The number of people the user follows
     */
    @Column(name = "numFollowees")
    public int numFollowees;

    /**
     * The number of events this user has been attending within their lifetime
     */
    @Column(name = "numAttended")
    public int numAttended;

    /**
     * The user's current event
     */
    @Column(name = "currentEvent", notNull = false, onDelete = Column.ForeignKeyAction.SET_NULL)
    public DBEvent currentEvent;

    /**
     * Saves the current event first so its id exists for the foreign-key column; deleting that
     * event later sets the column to null instead of deleting the user.
     */
    public void saveWithRelations() {
        if ((currentEvent != null) && (currentEvent.getId() == null)) {
            currentEvent.saveWithRelated();
        }
        save();
    }


    public boolean isFlagBit1() {
        return (flags & 1) == 1;
    }

    public void setFlagBit1(boolean v) {
        if (v) flags |= 1;
        else flags &= ~1;
    }

    public void setFlagBit2(boolean v) {
        if (v) flags |= 2;
        else flags &= ~2;
    }

    public boolean isFlagBit4() {
        return (flags & 4) == 4;
    }

    public void setFlagBit4(boolean v) {
        if (v) flags |= 4;
        else flags &= ~4;
    }

    public boolean isFlagBit16() {
        return (flags & 16) == 16;
    }

    public void setFlagBit16(boolean v) {
        if (v) flags |= 16;
        else flags &= ~16;
    }

    /**
     * A null id returns null without querying; otherwise at most one row can match because the
     * column is unique.
     */
    public static DBUser findByCyvitiaUserId(String cyvitiaUserId) {
        return cyvitiaUserId == null ? null : new Select().from(DBUser.class).where("cyvitiaUserId = ?", cyvitiaUserId).executeSingle();
    }
}
