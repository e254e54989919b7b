/*
 * Stores a notification of one of five types with its text, image, targets, update time and a long
 * flags field, looked up by cyvitiaNotificationId.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "Notification", id = "_id")
public class DBNotification extends Model {

    public static final long BIT_FLAG_FLAGGED = 1;

    public enum TYPE {
        user,
        post,
        topic,
        event,
        news
    }

    /**
     * Neither unique nor indexed, so the finder returns just one row when duplicates exist.
     */
    @Column(name = "cyvitiaNotificationId", notNull = true)
    public String cyvitiaNotificationId;

    @Column(name = "type")
    public TYPE type;

    @Column(name = "text")
    public String text;

    @Column(name = "image")
    public Uri image;

    @Column(name = "targets")
    public String targets;

    @Column(name = "updated", notNull = true)
    public Date updated;


    @Column(name = "flags")
    public long flags;

    /**
     * Tests the bit with != 0 on a long field, which gives the same result as comparing with the
     * mask, because the mask has a single bit.
     */
    public final boolean isFlagged() {
        return (flags & BIT_FLAG_FLAGGED) != 0;
    }

    /**
     * Sets or clears only bit 1: flags 3 with false becomes 2. The change stays in memory until
     * the row is saved.
     */
    public final void setFlagged(final boolean flagged) {
        if (flagged) {
            flags |= BIT_FLAG_FLAGGED;
        } else {
            flags &= ~BIT_FLAG_FLAGGED;
        }
    }

    public static DBNotification findByCyvitiaNotificationId(final String cyvitiaNotificationId) {

        if (TextUtils.isEmpty(cyvitiaNotificationId))
            return null;

        DBNotification notification = new Select()
                .from(DBNotification.class)
                .where("cyvitiaNotificationId = ?", cyvitiaNotificationId)
                .executeSingle();

        return notification;
    }
}
