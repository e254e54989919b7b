/*
 * Adds a required news reference to the comment columns inherited from DBCommentBase; the comment
 * is deleted by cascade together with its news item.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "NewsComment", id = "_id")
public class DBNewsComment extends DBCommentBase {

    @Column(name = "news", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBNews news;

    /**
     * Saves an unsaved news item, and its moderator, before handing off to the base saveWithUser,
     * so the news id exists when the comment is written.
     */
    @Override
    public final void saveWithUser() {
        if (news != null && news.getId() == null)
            news.saveWithDependencies();

        super.saveWithUser();
    }

    public static DBNewsComment findByCyvitiaCommentId(final String cyvitiaCommentId) {
        if (TextUtils.isEmpty(cyvitiaCommentId))
            return null;

        DBNewsComment result = new Select()
                .from(DBNewsComment.class)
                .where("cyvitiaCommentId = ?", cyvitiaCommentId)
                .executeSingle();

        return result;
    }
}
