package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One goal in a match result; deleting the match result deletes its scorers.
 */
@Table(name = "Scorer", id = BaseColumns._ID)
public class DBScorer extends Model {

    /**
     * Reference to parent match result record
     */
    @Column(name = "matchResult", notNull = true, index = true, onDelete = Column.ForeignKeyAction.CASCADE)
    public DBMatchResult matchResult;

    /**
     * Name of player who scored
     */
    @Column(name = "playerName")
    public String playerName;

    /**
     * Time that goal was scored
     */
    @Column(name = "time")
    public long time;

    /**
     * The period within the game that the goal was scored
     */
    @Column(name = "period")
    public long period;

    /**
     * The type of goal scored
     */
    @Column(name = "type")
    public String type;

    /**
     * Reference to team that scored goal
     */
    @Column(name = "teamId")
    public String teamId;

    /**
     * Will save the entry and also ensure all relational DB entries are updated.
     */
    public void saveWithMatchResult() {
        // The parent is saved with its children first so the notNull matchResult column has an id
        // to point to.
        if ((matchResult != null) && (matchResult.getId() == null)) {
            matchResult.saveWithChildren();
        }
        save();
    }

}
