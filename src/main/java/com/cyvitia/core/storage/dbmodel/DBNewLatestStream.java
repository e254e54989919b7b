/*
 * Stores a latest-stream entry as an indexed tableId, an integer latestType and a date, with no
 * foreign key, so deletions elsewhere never cascade to it.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "NewLatestStream", id = "_id")
public class DBNewLatestStream extends Model {

    @Column(name = "tableId", index = true, notNull = true)
    public long tableId;

    @Column(name = "latestType", notNull = true)
    public int latestType;

    @Column(name = "latestDate", notNull = true)
    public Date latestDate;
}
