/*
 * Stores a league with its unique, indexed leagueId, name, start and end dates and a flags bit
 * field, looked up by findByLeagueId.
 */
package com.cyvitia.core.storage.dbmodel;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "League", id = "_id")
public class DBLeague extends Model {

    public static final int BIT_FLAG_FAVOURITE = 1;

    @Column(name = "leagueId", index = true, unique = true, notNull = true)
    public String leagueId;

    @Column(name = "name")
    public String name;

    @Column(name = "start")
    public Date start;

    @Column(name = "end")
    public Date end;

    @Column(name = "flags")
    public int flags;

    /**
     * Reports the BIT_FLAG_FAVOURITE bit: flags 1 or 3 give true, and 0 or 2 give false.
     */
    public final boolean isFlagged() {
        return (flags & BIT_FLAG_FAVOURITE) == BIT_FLAG_FAVOURITE;
    }

    public static DBLeague findByLeagueId(final String leagueId) {
        // A null or empty id returns null without running a query.
        if (TextUtils.isEmpty(leagueId))
            return null;

        DBLeague result = new Select()
                .from(DBLeague.class)
                .where("leagueId=?", leagueId)
                .executeSingle();

        return result;
    }
}
