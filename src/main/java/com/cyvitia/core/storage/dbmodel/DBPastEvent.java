/*
 * Stores a past-event entry as a row that references an event, a venue and a category; deleting
 * any referenced row deletes this one through the cascade foreign keys. saveWithRelations inserts
 * each unsaved reference before saving this row.
 */
package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PastEvent", id = BaseColumns._ID)
public class DBPastEvent extends Model {

    @Column(name = "event", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;

    @Column(name = "venue", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBVenue venue;

    @Column(name = "category", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEventCategory category;

    public void saveWithRelations() {
        if ((event != null) && (event.getId() == null)) {
            event.saveWithRelated();
        }
        if ((category != null) && (category.getId() == null)) {
            category.save();
        }
        if ((venue != null) && (venue.getId() == null)) {
            venue.save();
        }
        // Runs last so each non-null reference already has a row id to write into its foreign-key
        // column.
        save();
    }
}
