/*
 * Holds an outbox post tied to a required event and an optional user, with text, photo, float
 * coordinates, creation time, flags and short URLs.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "OutboxPost", id = "_id")
public class DBOutboxPost extends Model {

    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE, notNull = false)
    public DBUser user;

    @Column(name = "photo")
    public Uri photo;

    @Column(name = "text")
    public String text;

    @Column(name = "latitude")
    public float latitude;

    @Column(name = "longitude")
    public float longitude;

    @Column(name = "created", notNull = true)
    public Date created;

    /**
     * Has no notNull constraint, so rows may be saved with this field left null.
     */
    @Column(name = "cyvitiaPostId")
    public String cyvitiaPostId;

    @Column(name = "event", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBEvent event;

    @Column(name = "flags")
    public int flags;

    @Column(name = "shortUrls")
    public TypeUriMap shortUrls;

    /**
     * Saves an unsaved user and event, each with its own related rows, before the post, since the
     * post refers to both by id and the event is required.
     */
    public final void saveWithDependencies() {
        // dependencies
        if (user != null && user.getId() == null)
            user.saveWithRelations();

        if (event != null && event.getId() == null)
            event.saveWithRelated();

        save();
    }
}
