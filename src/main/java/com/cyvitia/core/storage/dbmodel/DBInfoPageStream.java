/*
 * Lists info pages in a stream, each entry carrying a weight and a required page reference;
 * deleting the page deletes the entry.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "InfoPageStream", id = "_id")
public class DBInfoPageStream extends Model {
    @Column(name = "weight")
    public int weight;

    @Column(name = "infoPage", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBInfoPage infoPage;
}
