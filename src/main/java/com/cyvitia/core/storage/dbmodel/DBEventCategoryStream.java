/*
 * ActiveAndroid row in EventCategoryStream placing a required event under a required, indexed
 * category; deleting either deletes this row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "EventCategoryStream", id = "_id")
public class DBEventCategoryStream extends Model {
    @Column(name = "eventCategory", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true, index = true)
    public DBEventCategory eventCategory;

    @Column(name = "event", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBEvent event;
}
