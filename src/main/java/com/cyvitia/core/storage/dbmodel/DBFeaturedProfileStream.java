/*
 * ActiveAndroid row in FeaturedProfileStream placing a required user with a weight and position;
 * deleting the user deletes this row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FeaturedProfileStream", id = "_id")
public class DBFeaturedProfileStream extends Model {
    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "weight")
    public int weight;

    @Column(name = "position")
    public String position;
}
