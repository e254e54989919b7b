/*
 * ActiveAndroid row in ChatStream placing a required chat into a standard or an outbox list,
 * stored by enum.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ChatStream", id = "_id")
public class DBChatStream extends Model {
    public enum TYPE {
        standard, outbox
    }

    @Column(name = "chat", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBChat chat;

    @Column(name = "chatType", notNull = true)
    public TYPE chatType;

    /**
     * An unsaved chat is saved with its last user first, so the chat key resolves.
     */
    public final void saveWithChat() {
        if (chat != null && chat.getId() == null) {
            chat.saveWithUser();
        }
        save();
    }
}
