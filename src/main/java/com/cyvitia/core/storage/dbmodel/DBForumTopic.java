/*
 * Maps a forum topic to a table row keyed by the unique, indexed cyvitiaTopicId, with its author,
 * optional category, dates, counters, short URLs and a flags bit field. Callers read a topic back
 * with findByCyvitiaTopicId. They persist a new one with saveWithRelations, which first saves an
 * unsaved user and category so the topic row can refer to their ids.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "ForumTopic", id = "_id")
public class DBForumTopic extends Model {

    /**
     * Bit masks over flags; each uses its own bit, so both can be set at once, and flags 3 means
     * flagged and marked.
     */
    public static final int BIT_FLAG_FLAGGED = 1;
    public static final int BIT_FLAG_MARKED = 2;

    @Column(name = "cyvitiaTopicId", unique = true, notNull = true, index = true)
    public String cyvitiaTopicId;

    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBUser user;

    @Column(name = "firstPostId", unique = true, notNull = true)
    public String firstPostId;

    @Column(name = "title", notNull = true)
    public String title;

    @Column(name = "category", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBForumCategory category;

    @Column(name = "created", notNull = true)
    public Date created;

    @Column(name = "updated", notNull = true)
    public Date updated;

    @Column(name = "lastPosted", notNull = true)
    public Date lastPosted;

    @Column(name = "numLikes")
    public int numLikes;

    @Column(name = "numShares")
    public int numShares;

    @Column(name = "numReplies")
    public int numReplies;

    @Column(name = "shortUrls")
    public TypeUriMap shortUrls;

    @Column(name = "flags")
    public int flags;

    public final boolean isFlagged() {
        return (flags & BIT_FLAG_FLAGGED) == BIT_FLAG_FLAGGED;
    }

    /**
     * Sets or clears only the flagged bit and leaves the others alone: with flags 3,
     * setFlagged(false) gives 3 & ~1 = 2. It returns this for chaining and saves nothing.
     */
    public final DBForumTopic setFlagged(final boolean flagged) {
        if (flagged) {
            flags |= BIT_FLAG_FLAGGED;
        } else {
            flags &= ~BIT_FLAG_FLAGGED;
        }

        return this;
    }

    public final boolean isMarked() {
        return (flags & BIT_FLAG_MARKED) == BIT_FLAG_MARKED;
    }

    public static DBForumTopic findByCyvitiaTopicId(final String cyvitiaTopicId) {
        // A null or empty id returns null without running a query; otherwise the single matching
        // row, or null, comes back.
        if (TextUtils.isEmpty(cyvitiaTopicId))
            return null;

        DBForumTopic result = new Select()
                .from(DBForumTopic.class)
                .where("cyvitiaTopicId = ?", cyvitiaTopicId)
                .executeSingle();

        return result;
    }

    public final void saveWithRelations() {
        // dependencies
        if (user != null && user.getId() == null)
            user.saveWithRelations();

        // The category is written with plain save, not with a relations-saving method.
        if (category != null && category.getId() == null)
            category.save();

        // save
        save();
    }

}
