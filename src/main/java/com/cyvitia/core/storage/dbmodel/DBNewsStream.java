/*
 * Lists news items in a stream, one row per item, dropped by cascade when that item is deleted.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NewsStream", id = "_id")
public class DBNewsStream extends Model {

    @Column(name = "news", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBNews news;

}
