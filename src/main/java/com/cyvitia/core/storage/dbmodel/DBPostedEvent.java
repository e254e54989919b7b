/*
 * Join row linking one user to one event; both references are required, and the row is deleted
 * when either the event or the user is deleted.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PostedEvent", id = BaseColumns._ID)
public class DBPostedEvent extends Model {

    @Column(name = "event", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;

    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;
}
