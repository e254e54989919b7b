/*
 * Reuses DBEventStreamBase's columns under its own OfficialEventStream table.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.annotation.Table;

@Table(name = "OfficialEventStream", id = "_id")
public class DBOfficialEventStream extends DBEventStreamBase {

}
