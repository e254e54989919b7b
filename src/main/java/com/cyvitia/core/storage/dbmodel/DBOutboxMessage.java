/*
 * Holds one message in the outbox with an int flags field; the row is deleted by cascade when its
 * message is deleted.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OutboxMessage", id = "_id")
public class DBOutboxMessage extends Model {

    @Column(name = "message", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBMessage message;

    @Column(name = "flags")
    public int flags;

}
