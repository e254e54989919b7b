/*
 * Stores a comment tied to a required post and deleted with it through the cascade foreign key;
 * saveWithUser inserts an unsaved post before handing off to the base class save.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "PostComment", id = BaseColumns._ID)
public class DBPostComment extends DBCommentBase {

    ///Foreign key
    @Column(name = "post", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBPost post;

    @Override
    public void saveWithUser() {
        if ((post != null) && (post.getId() == null)) {
            post.saveWithRelations();
        }

        super.saveWithUser();
    }


    /**
     * Returns null when nothing matches; executeSingle yields only one row even if several share
     * the id.
     */
    public static DBPostComment findByCyvitiaCommentId(String cyvitiaCommentId) {
        return new Select().from(DBPostComment.class).where("cyvitiaCommentId = ?", cyvitiaCommentId).executeSingle();
    }

}
