package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * resultId is indexed but not unique, so lookups return only the first matching row.
 */
@Table(name = "Results", id = BaseColumns._ID)
public class DBResults extends Model {

    @Column(name = "resultId", notNull = true, index = true)
    public String resultId;

    /**
     * Status of the match
     */
    @Column(name = "status")
    public String status;

    /**
     * Start date/time of match
     */
    @Column(name = "dateStart", notNull = true, index = true)
    public Date dateStart;

    /**
     * Reference to corresponding league
     */
    @Column(name = "league", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBLeague league;

    /**
     * Additional notes associated with date.
     */
    @Column(name = "notes")
    public String notes;

    /**
     * Match result for team playing at home.
     */
    @Column(name = "home", notNull = true)
    public DBMatchResult home;

    /**
     * Match result for team playing away.
     */
    @Column(name = "away", notNull = true)
    public DBMatchResult away;

    /**
     * Only unsaved results are written, together with their child rows; one that already has an id
     * is not saved again.
     */
    private static void saveIfUnsaved(DBMatchResult toSave) {
        if ((toSave != null) && (toSave.getId() == null)) {
            toSave.saveWithChildren();
        }
    }

    /**
     * Will ensure that related match results are retrieved from corresponding tables
     */
    public void refreshMatchResults() {
        // Both sides are loaded so cards and scorers are ready after a lookup; a null side is
        // skipped.
        refreshMatchResult(home);
        refreshMatchResult(away);
    }

    private static void refreshMatchResult(DBMatchResult result) {
        if (result != null) {
            // These calls are made for their loading effect only; the returned values are not
            // used.
            result.getCards();
            result.getScorers();
        }
    }

    /**
     * Will save the entry and also ensure all relational DB entries are updated
     */
    public void saveWithRelations() {
        // The league and both match results get ids before this row is saved, because home and
        // away are notNull references.
        if ((league != null) && (league.getId() == null)) {
            league.save();
        }

        saveIfUnsaved(home);
        saveIfUnsaved(away);

        save();
    }

    /**
     * Will retrieve and return entry associated with the given result ID.
     */
    public static DBResults findByResultId(String resultId) {
        // Null and empty IDs give null without running a query.
        if (TextUtils.isEmpty(resultId)) return null;
        DBResults results =
                new Select()
                        .from(DBResults.class)
                        .where("resultId=?", resultId)
                        .executeSingle();

        // Match details are loaded only when a row was found.
        if (results != null) {
            results.refreshMatchResults();
        }

        return results;
    }

}
