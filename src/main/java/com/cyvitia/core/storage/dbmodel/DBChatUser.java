/*
 * ActiveAndroid row in ChatUser pairing a chat with a user and that user's unread count; both keys
 * are required and cascade on delete.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ChatUser", id = "_id")
public class DBChatUser extends Model {
    @Column(name = "chat", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBChat chat;

    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "unreadCount")
    public int unreadCount;

    /**
     * Saves chat, then user, each only when it has no id, and then this row.
     */
    public final void saveWithRelations() {
        if (chat != null && chat.getId() == null) {
            chat.saveWithUser();
        }
        if (user != null && user.getId() == null) {
            user.saveWithRelations();
        }
        save();
    }
}
