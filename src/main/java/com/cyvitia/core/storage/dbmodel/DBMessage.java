/*
 * Stores a chat message with its author, chat, indexed cyvitiaMessageId, body and post time.
 * saveWithDependencies writes an unsaved user and chat before the message, so its required foreign
 * keys hold real ids.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "Message", id = "_id")
public class DBMessage extends Model {

    @Column(name = "user", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBUser user;

    @Column(name = "chat", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBChat chat;

    /**
     * Indexed but not unique, so findByCyvitiaMessageId returns just one row when duplicates
     * exist.
     */
    @Column(name = "cyvitiaMessageId", index = true, notNull = true)
    public String cyvitiaMessageId;

    @Column(name = "body", notNull = true)
    public String body;

    @Column(name = "posted", notNull = true)
    public Date posted;

    public final void saveWithDependencies() {
        if (user != null && user.getId() == null)
            user.saveWithRelations();

        if (chat != null && chat.getId() == null)
            chat.saveWithUser();

        save();
    }

    public static DBMessage findByCyvitiaMessageId(final String cyvitiaMessageId) {
        // There is no empty check here, so a null or empty id is passed to the query as it is.
        DBMessage result = new Select()
                .from(DBMessage.class)
                .where("cyvitiaMessageId=?", cyvitiaMessageId)
                .executeSingle();

        return result;
    }
}
