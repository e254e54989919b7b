/*
 * ActiveAndroid row in ContentSearchedStream recording content found for a search term, optionally
 * under an indexed category; deleting the content or category deletes this row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ContentSearchedStream", id = "_id")
public class DBContentSearchedStream extends Model {
    @Column(name = "content", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBContent content;

    @Column(name = "category", onDelete = Column.ForeignKeyAction.CASCADE, index = true)
    public DBCategory category;

    @Column(name = "searchTerm")
    public String searchTerm;
}
