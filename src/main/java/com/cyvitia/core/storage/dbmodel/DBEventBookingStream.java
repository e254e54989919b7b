/*
 * ActiveAndroid row in EventBookingStream linking a user to an event; both are required, and
 * deleting either deletes this row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "EventBookingStream", id = "_id")
public class DBEventBookingStream extends Model {
    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "event", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;
}
