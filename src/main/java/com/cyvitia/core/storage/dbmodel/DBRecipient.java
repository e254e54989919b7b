/*
 * Holds one required user reference per row, deleted along with that user by the cascade foreign
 * key.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Recipient", id = BaseColumns._ID)
public class DBRecipient extends Model {

    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;
}
