/*
 * Lists news comments in a stream, one row per comment, removed when that comment is deleted.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NewsCommentsStream", id = "_id")
public class DBNewsCommentsStream extends Model {

    @Column(name = "newsComment", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBNewsComment newsComment;
}
