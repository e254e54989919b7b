/*
 * EventStreamCommentary table reusing every column and the save helper of DBEventStreamBase.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.annotation.Table;

@Table(name = "EventStreamCommentary", id = "_id")
public class DBEventStreamCommentary extends DBEventStreamBase {
}
