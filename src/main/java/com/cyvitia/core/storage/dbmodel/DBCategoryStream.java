/*
 * ActiveAndroid row in CategoryStream tying a required, indexed category to optional content and
 * an optional parent category; deleting any referenced row deletes this row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CategoryStream", id = "_id")
public class DBCategoryStream extends Model {
    @Column(name = "category", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true, index = true)
    public DBCategory category;

    @Column(name = "content", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBContent content;

    @Column(name = "parentCategory", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBCategory parentCategory;
}
