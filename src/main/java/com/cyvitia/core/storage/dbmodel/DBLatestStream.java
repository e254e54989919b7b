/*
 * Points a latest-stream entry at a row elsewhere through entryType and a numeric tableId instead
 * of a foreign key, so no cascade removes it; weight, live state and update time are stored
 * alongside.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "LatestStream", id = "_id")
public class DBLatestStream extends Model {
    @Column(name = "entryType", notNull = true)
    public DB_STREAM_ENTRY_TYPE entryType;

    @Column(name = "tableId", notNull = true)
    public Long tableId;

    @Column(name = "custId")
    public String custId;

    @Column(name = "weight")
    public int weight;

    @Column(name = "live")
    public boolean isLive;

    @Column(name = "updated")
    public Date updated;
}
