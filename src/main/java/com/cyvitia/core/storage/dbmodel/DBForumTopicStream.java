/*
 * Places a forum topic, optionally under a category, in a standard or outbox topic stream;
 * deleting the topic or the category deletes the row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ForumTopicStream", id = "_id")
public class DBForumTopicStream extends Model {

    public static enum TYPE {
        standard,
        outbox
    }

    @Column(name = "forumTopic", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBForumTopic forumTopic;

    @Column(name = "forumCategory", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBForumCategory forumCategory;

    @Column(name = "topicType", notNull = true)
    public TYPE topicType;

    /**
     * Saves an unsaved topic, with its relations, and an unsaved category first, so the row's
     * foreign keys point at existing ids, then saves the row itself.
     */
    public final void saveWithDependencies() {
        // dependencies
        if (forumTopic != null && forumTopic.getId() == null)
            forumTopic.saveWithRelations();

        if (forumCategory != null && forumCategory.getId() == null)
            forumCategory.save();

        // save
        save();
    }
}
