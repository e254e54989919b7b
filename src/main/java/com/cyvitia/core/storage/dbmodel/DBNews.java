/*
 * Stores a news item keyed by the unique, indexed cyvitiaId, with an optional moderator, publish
 * date, title, markdown, links, counters, short URLs and a flags bit field. findByCyvitiaId reads
 * an item back, and saveWithDependencies writes an unsaved moderator before the item.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "News", id = "_id")
public class DBNews extends Model {

    /**
     * Private masks, so outside code can test the bits only through isFlagged and isMarked; flags
     * 2 means marked but not flagged.
     */
    private static final int BIT_FLAG_FLAGGED = 1;
    private static final int BIT_FLAG_MARKED = 2;

    @Column(name = "cyvitiaId", unique = true, notNull = true, index = true)
    public String cyvitiaId;

    /**
     * Optional, and unlike the required references in the other models here, it declares no
     * onDelete action.
     */
    @Column(name = "moderator", notNull = false)
    public DBModerator moderator;

    @Column(name = "pubDate", notNull = true)
    public Date pubDate;

    @Column(name = "title", notNull = true)
    public String title;

    @Column(name = "markdown")
    public String markdown;

    @Column(name = "url")
    public Uri url;

    @Column(name = "image")
    public Uri image;

    @Column(name = "numLikes")
    public int numLikes;

    @Column(name = "numComments")
    public int numComments;

    @Column(name = "numShares")
    public int numShares;

    @Column(name = "shortUrls")
    public TypeUriMap shortUrls;

    @Column(name = "flags")
    public int flags;

    public final boolean isFlagged() {
        return (flags & BIT_FLAG_FLAGGED) == BIT_FLAG_FLAGGED;
    }

    public final boolean isMarked() {
        return (flags & BIT_FLAG_MARKED) == BIT_FLAG_MARKED;
    }

    public static DBNews findByCyvitiaId(final String cyvitiaId) {
        if (TextUtils.isEmpty(cyvitiaId))
            return null;

        DBNews result = new Select()
                .from(DBNews.class)
                .where("cyvitiaId = ?", cyvitiaId)
                .executeSingle();

        return result;
    }

    public final void saveWithDependencies() {
        // The moderator is written with plain save before the item, so the item's reference points
        // at an existing id.
        if (moderator != null && moderator.getId() == null)
            moderator.save();

        save();
    }

}
