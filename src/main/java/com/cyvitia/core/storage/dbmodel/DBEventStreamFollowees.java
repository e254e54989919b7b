/*
 * EventStreamFollowees table reusing every column and the save helper of DBEventStreamBase.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.annotation.Table;

@Table(name = "EventStreamFollowees", id = "_id")
public class DBEventStreamFollowees extends DBEventStreamBase {
}
