/*
 * Holds an outbox comment that names its target by type and tableId instead of a foreign key, plus
 * a flags bit field.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "OutboxComment", id = "_id")
public class DBOutboxComment extends Model {

    public static enum TYPE {
        Post,
        News,
    }

    public final static int BIT_FLAG_FLAGGED = 4;

    @Column(name = "tableId")
    public Long tableId;

    @Column(name = "type")
    public TYPE type;

    @Column(name = "flags")
    public int flags;

    public final boolean isFlagged() {
        return (flags & BIT_FLAG_FLAGGED) == BIT_FLAG_FLAGGED;
    }


    /**
     * Only sets the bit of value 4, and nothing here clears it; the change stays in memory until
     * the row is saved.
     */
    public final void markFlagged() {
        flags |= BIT_FLAG_FLAGGED;
    }
}
