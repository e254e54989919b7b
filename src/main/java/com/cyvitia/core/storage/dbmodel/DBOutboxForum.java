/*
 * Holds an outbox entry for a forum topic and a post, with an int flags field.
 * saveWithDependencies saves an unsaved topic and post, each with its relations, first, so this
 * row's two required foreign keys hold real ids.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OutboxForum", id = "_id")
public class DBOutboxForum extends Model {

    @Column(name = "topic", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBForumTopic forumTopic;

    @Column(name = "post", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBForumPost forumPost;

    @Column(name = "flags")
    public int flags;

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
