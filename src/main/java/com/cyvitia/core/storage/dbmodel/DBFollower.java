/*
 * ActiveAndroid Follower row linking a followee user to a follower user; deleting either user
 * deletes the link.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Follower", id = "_id")
public class DBFollower extends Model {
    @Column(name = "followee", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser followee;

    @Column(name = "follower", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser follower;

    /**
     * Saves followee, then follower, each with its relations only when it has no id, so both
     * required keys resolve before this row.
     */
    public final void saveWithRelations() {
        if (followee != null && followee.getId() == null) {
            followee.saveWithRelations();
        }
        if (follower != null && follower.getId() == null) {
            follower.saveWithRelations();
        }
        save();
    }
}
