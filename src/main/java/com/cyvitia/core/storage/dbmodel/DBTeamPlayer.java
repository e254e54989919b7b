package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * playerId is not unique, so the same player can appear under several teams; rows are deleted
 * along with their team.
 */
@Table(name = "TeamPlayer", id = BaseColumns._ID)
public class DBTeamPlayer extends Model {

    /**
     * The ID for this player
     */
    @Column(name = "playerId", unique = false, notNull = true, index = true)
    public String playerId;

    /**
     * Parent team
     */
    @Column(name = "teamProfile", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBTeamProfile teamProfile;

    /**
     * The name of the player
     */
    @Column(name = "name")
    public String name;

    /**
     * Player's nationality
     */
    @Column(name = "nationality")
    public String nationality;

    /**
     * Position player plays
     */
    @Column(name = "position")
    public String position;

    /**
     * Player profile image URI
     */
    @Column(name = "image")
    public Uri image;

    /**
     * Player's shirt number
     */
    @Column(name = "shirt")
    public String shirt;

    /**
     * Feature flags
     */
    @Column(name = "flags")
    public int flags;


}
