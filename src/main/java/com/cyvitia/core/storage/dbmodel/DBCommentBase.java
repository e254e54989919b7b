/*
 * Abstract ActiveAndroid base for comment rows: a unique comment id, a creation date, text and a
 * required user whose deletion cascades; it declares no table of its own.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.Date;

public abstract class DBCommentBase extends Model {
    @Column(name = "cyvitiaCommentId", notNull = true, index = true, unique = true)
    public String cyvitiaCommentId;

    @Column(name = "created", notNull = true)
    public Date created;

    @Column(name = "text")
    public String text;

    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    /**
     * Not final, so subclasses may extend saving; the user goes in only when it has no id.
     */
    public void saveWithUser() {
        // save the user first
        if (user != null && user.getId() == null) {
            user.saveWithRelations();
        }

        save();
    }
}
