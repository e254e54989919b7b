package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * A post always belongs to an event; deleting the event, or the user who wrote it, deletes the
 * post.
 */
@Table(name = "Post", id = BaseColumns._ID)
public class DBPost extends Model {
    public enum TYPE {
        unspecified,
        photo,
        text,
    }

    ///Foreign key to event
    @Column(name = "event", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;

    @Column(name = "user", notNull = false, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "type", notNull = true)
    public TYPE type;

    @Column(name = "created", notNull = true)
    public Date created;

    @Column(name = "cyvitiaPostId", unique = true, notNull = true, index = true)
    public String cyvitiaPostId;

    @Column(name = "text", notNull = false)
    public String text;

    @Column(name = "photo", notNull = false)
    public Uri photo;

    /**
     * Returns this so calls can be chained; only bit 0 of flags is touched and every other bit is
     * kept.
     */
    public DBPost setFlagBit1(boolean v) {
        if (v) flags |= 1;
        else flags &= ~1;
        return this;
    }

    public boolean isFlagBit1() {
        // Comparing with 1 works because the mask leaves only 0 or 1.
        return (flags & 1) == 1;
    }

    @Column(name = "flags", notNull = false)
    public int flags;

    /**
     * Stores short URL references (eg. Twitter, FB)
     */
    @Column(name = "shortUrls", notNull = false)
    public TypeUriMap shortUrls;

    /**
     * The number of like's this stream entry (post or event) has
     */
    @Column(name = "numLikes", notNull = false)
    public int numLikes;

    /**
     * The number of comments the stream entry (post or event) has
     */
    @Column(name = "numComments", notNull = false)
    public int numComments;

    /**
     * The number of reposts
     */
    @Column(name = "numShares", notNull = false)
    public int numShares;


    /**
     * Will save the entry and also ensure all relational DB entries are updated
     */
    public void saveWithRelations() {
        // The event and user are saved first because save() stores their ids; a null id here would
        // break the notNull event column.
        if ((event != null) && (event.getId() == null)) {
            event.saveWithRelated();
        }
        if ((user != null) && (user.getId() == null)) {
            user.saveWithRelations();
        }
        save();
    }

    /**
     * Will retrieve and return the post entry associated with the given post ID
     */
    public static DBPost findByCyvitiaPostId(String cyvitiaPostId) {
        // Null and empty IDs give null without running a query.
        if (TextUtils.isEmpty(cyvitiaPostId)) return null;
        // cyvitiaPostId is unique, so at most one row can match.
        return new Select().from(DBPost.class).where("cyvitiaPostId = ?", cyvitiaPostId).executeSingle();
    }
}
