/*
 * ActiveAndroid row in AttendedEvent linking a user to an event; both references are required, and
 * deleting either referenced row deletes this link.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AttendedEvent", id = "_id")
public class DBAttendedEvent extends Model {
    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "event", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;
}
