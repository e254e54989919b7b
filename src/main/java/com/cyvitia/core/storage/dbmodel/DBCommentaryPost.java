/*
 * ActiveAndroid CommentaryPost rows for an event, holding post type, match-event type, minute,
 * text, short links, counters and flags, with a save helper that stores an unsaved event first and
 * a lookup by post id.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * Commentary entry for an event, unique by cyvitiaPostId.
 */
@Table(name = "CommentaryPost", id = "_id")
public class DBCommentaryPost extends Model {
    /**
     * ActiveAndroid stores enum fields by constant name, so renaming or removing a constant breaks
     * reading rows already saved with it.
     */
    public enum MATCH_TYPE {
        Unspecified,
        general,
        full_time,
        half_time,
        red_card,
        first_half,
        second_half,
        yellow_card,
        goal
    }

    /**
     * Stored by name as well; Unspecified is a value like the others and is not set by default
     * here.
     */
    public enum TYPE {
        Unspecified,
        Commentary,
        Timed
    }

    @Column(name = "cyvitiaPostId", notNull = true, index = true, unique = true)
    public String cyvitiaPostId;

    @Column(name = "event", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBEvent event;

    @Column(name = "type", notNull = true)
    public TYPE type;

    @Column(name = "postMinute")
    public int postMinute;

    @Column(name = "matchEventType", notNull = true)
    public MATCH_TYPE matchEventType;

    @Column(name = "created", notNull = true)
    public Date created;

    @Column(name = "text")
    public String text;

    @Column(name = "shortUrls")
    public TypeUriMap shortUrls;

    @Column(name = "numLikes")
    public int numLikes;

    @Column(name = "numComments")
    public int numComments;

    @Column(name = "numShares")
    public int numShares;

    @Column(name = "flags")
    public int flags;

    /**
     * Tests only bit 1 of flags and ignores the rest, e.g. flags 3 gives true and flags 2 gives
     * false.
     */
    public final boolean isFlagged() {
        return (flags & 1) == 1;
    }

    /**
     * An unsaved event is saved with its venue, league and match results before this row, which
     * needs the event key.
     */
    public final void saveWithEvent() {
        if (event != null && event.getId() == null) {
            event.saveWithRelated();
        }
        save();
    }

    /**
     * Null or empty ids return null without querying; cyvitiaPostId is unique, so at most one row
     * matches.
     */
    public static DBCommentaryPost findByCyvitiaPostId(String cyvitiaPostId) {
        if (TextUtils.isEmpty(cyvitiaPostId)) {
            return null;
        } else {
            return new Select().from(DBCommentaryPost.class).where("cyvitiaPostId = ?", cyvitiaPostId).executeSingle();
        }
    }
}
