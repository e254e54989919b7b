/*
 * ActiveAndroid row in BookmarkedEvent linking a user to an event, with a helper that stores any
 * unsaved referenced rows before the link itself.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BookmarkedEvent", id = "_id")
public class DBBookmarkedEvent extends Model {
    @Column(name = "user", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBUser user;

    @Column(name = "event", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBEvent event;

    /**
     * Only references without an id are saved first, so both required foreign keys exist when this
     * row is written.
     */
    public final void saveWithRelations() {
        if (event != null && event.getId() == null) {
            event.saveWithRelated();
        }
        if (user != null && user.getId() == null) {
            user.saveWithRelations();
        }
        save();
    }
}
