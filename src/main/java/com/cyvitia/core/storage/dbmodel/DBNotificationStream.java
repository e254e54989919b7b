package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Removed together with its notification.
 */
@Table(name = "NotificationStream", id = "_id")
public class DBNotificationStream extends Model {

    @Column(name = "notification", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBNotification notification;
}
