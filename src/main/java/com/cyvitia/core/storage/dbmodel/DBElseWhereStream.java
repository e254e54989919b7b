/*
 * ActiveAndroid row in ElseWhereStream pointing to one DBResults row; deleting that result deletes
 * this row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ElseWhereStream", id = "_id")
public class DBElseWhereStream extends Model {
    @Column(name = "result", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBResults result;
}
