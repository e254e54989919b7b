/*
 * Join rows pairing one user with one user group; both references are required, and a row is
 * deleted when its user or its group is deleted.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserGroupMembers", id = BaseColumns._ID)
public class DBUserGroupMembers extends Model {
    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "userGroup", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUserGroup userGroup;
}
