/*
 * Places a message in a standard or outbox message stream; saveWithDependencies first saves an
 * unsaved message, which in turn saves its user and chat, and then saves the entry.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MessageStream", id = "_id")
public class DBMessageStream extends Model {

    public static enum TYPE {
        standard,
        outbox
    }

    @Column(name = "message", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBMessage message;

    @Column(name = "messageType", notNull = true)
    public TYPE messageType;

    public final void saveWithDependencies() {
        if (message != null && message.getId() == null)
            message.saveWithDependencies();

        save();
    }
}
