/*
 * Abstract ActiveAndroid base for event stream rows, each holding a required event, a tableId, an
 * entry type and a creation date.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import java.util.Date;

public abstract class DBEventStreamBase extends Model {
    @Column(name = "event", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBEvent event;

    @Column(name = "tableId", notNull = true)
    public Long tableId;

    @Column(name = "entryType", notNull = true)
    public DB_STREAM_ENTRY_TYPE entryType;

    @Column(name = "created", notNull = true)
    public Date created;

    /**
     * An unsaved event is saved with its relations before this row.
     */
    public final void saveWithEvent() {
        if (event != null && event.getId() == null) {
            event.saveWithRelated();
        }
        save();
    }
}
