/*
 * ActiveAndroid row in CheckedInEvent linking a user to an event; both references are required,
 * and deleting either deletes this link.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CheckedInEvent", id = "_id")
public class DBCheckedInEvent extends Model {
    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "event", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;
}
