/*
 * ActiveAndroid row in Card holding a card type, time and player name for a required, indexed
 * match result that cascades on delete.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Card", id = "_id")
public class DBCard extends Model {
    @Column(name = "matchResult", notNull = true, onDelete = Column.ForeignKeyAction.CASCADE, index = true)
    public DBMatchResult matchResult;

    @Column(name = "type")
    public String type;

    @Column(name = "time")
    public long time;

    @Column(name = "playerName")
    public String playerName;

    /**
     * An unsaved match result is saved with its children first, so the required matchResult key
     * can be written.
     */
    public final void saveWithMatchResult() {
        if (matchResult != null && matchResult.getId() == null) {
            matchResult.saveWithChildren();
        }
        save();
    }
}
