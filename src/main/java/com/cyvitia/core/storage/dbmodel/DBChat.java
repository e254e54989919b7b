/*
 * ActiveAndroid Chat rows, with a helper that saves an unsaved last user first and a lookup by
 * chat id that skips the query for empty input.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * Chat summary row, looked up by cyvitiaChatId; lastUser is required and cascades on delete.
 */
@Table(name = "Chat", id = "_id")
public class DBChat extends Model {
    @Column(name = "cyvitiaChatId", notNull = true, index = true)
    public String cyvitiaChatId;

    @Column(name = "lastPosted", notNull = true)
    public Date lastPosted;

    @Column(name = "lastSummary")
    public String lastSummary;

    @Column(name = "lastUser", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBUser lastUser;

    /**
     * lastUser is saved through its own saveWithRelations only when it has no id, so the non-null
     * foreign key has a row to point to.
     */
    public final void saveWithUser() {
        if (lastUser != null && lastUser.getId() == null) {
            lastUser.saveWithRelations();
        }
        save();
    }

    /**
     * Null or empty ids return null without querying; otherwise one matching row or null, since
     * this id column is indexed but not unique.
     */
    public static DBChat findByCyvitiaChatId(String cyvitiaChatId) {
        if (TextUtils.isEmpty(cyvitiaChatId)) {
            return null;
        } else {
            return new Select().from(DBChat.class).where("cyvitiaChatId = ?", cyvitiaChatId).executeSingle();
        }
    }
}
