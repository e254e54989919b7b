/*
 * ActiveAndroid ForumPost rows for a topic and a user, with a save helper that writes unsaved user
 * and topic rows first, a lookup by post id, and a toString that nests the model's own, the
 * topic's and the user's string forms.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * Forum post unique by cyvitiaPostId; deleting its topic or user removes the post.
 */
@Table(name = "ForumPost", id = "_id")
public class DBForumPost extends Model {
    @Column(name = "cyvitiaPostId", notNull = true, index = true, unique = true)
    public String cyvitiaPostId;

    @Column(name = "topic", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBForumTopic topic;

    @Column(name = "posted", notNull = true)
    public Date posted;

    @Column(name = "updated", notNull = true)
    public Date updated;

    @Column(name = "body", notNull = true)
    public String body;

    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    /**
     * User is saved before topic, each with its relations and only when it lacks an id; this row
     * is saved last because both keys are required.
     */
    public final void saveWithRelations() {
        if (user != null && user.getId() == null) {
            user.saveWithRelations();
        }
        if (topic != null && topic.getId() == null) {
            topic.saveWithRelations();
        }
        save();
    }

    /**
     * Null or empty ids return null without querying; the unique column gives at most one row.
     */
    public static DBForumPost findByCyvitiaPostId(String cyvitiaPostId) {
        if (TextUtils.isEmpty(cyvitiaPostId)) {
            return null;
        }
        return (DBForumPost) new Select().from(DBForumPost.class).where("cyvitiaPostId = ?", cyvitiaPostId).executeSingle();
    }

    /**
     * Topic and user print through their own toString, so their output appears nested inside this
     * one.
     */
    @Override
    public String toString() {
        return "DBForumPost{" +
                super.toString() +
                ", cyvitiaPostId='" + cyvitiaPostId + '\'' +
                ", topic=" + topic +
                ", posted=" + posted +
                ", updated=" + updated +
                ", body='" + body + '\'' +
                ", user=" + user +
                '}';
    }
}
