/*
 * Stores one row placing a forum post, with its topic, in either the standard or the outbox
 * stream; both references are required, and deleting either one deletes the row by cascade.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ForumPostStream", id = "_id")
public class DBForumPostStream extends Model {

    public static enum TYPE {
        standard,
        outbox
    }

    @Column(name = "forumTopic", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBForumTopic forumTopic;

    @Column(name = "forumPost", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBForumPost forumPost;

    @Column(name = "postType", notNull = true)
    public TYPE postType;

    /**
     * Saves an unsaved topic and post, each with its own relations, before this row, so the row's
     * required foreign keys can point at existing ids.
     */
    public final void saveWithDependencies() {
        // dependencies
        if (forumTopic != null && forumTopic.getId() == null)
            forumTopic.saveWithRelations();

        if (forumPost != null && forumPost.getId() == null)
            forumPost.saveWithRelations();

        // save
        save();
    }

}
