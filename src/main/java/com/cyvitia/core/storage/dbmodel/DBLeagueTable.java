/*
 * Holds one team's standing in a league table, with points, games played, won, drawn and lost, and
 * goal counts; it is tied to a required league whose deletion cascades to the row.
 */
package com.cyvitia.core.storage.dbmodel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "LeagueTable", id = "_id")
public class DBLeagueTable extends Model {

    /**
     * Not declared unique, so several team rows may share one table id and are told apart by
     * teamId.
     */
    @Column(name = "cyvitiaTableId", notNull = true)
    public String cyvitiaTableId;

    @Column(name = "teamId", notNull = true)
    public String teamId;

    @Column(name = "name")
    public String name;

    @Column(name = "time")
    public Date time;

    @Column(name = "orderPos")
    public long orderPos;

    @Column(name = "points")
    public long points;

    @Column(name = "played")
    public long played;

    @Column(name = "won")
    public long won;

    @Column(name = "drawn")
    public long drawn;

    @Column(name = "lost")
    public long lost;

    @Column(name = "goalFor")
    public long goalFor;

    @Column(name = "goalAgainst")
    public long goalAgainst;

    /**
     * No code here derives goalDiff from goalFor and goalAgainst; every counter is stored exactly
     * as callers set it.
     */
    @Column(name = "goalDiff")
    public long goalDiff;

    @Column(name = "league", onDelete = Column.ForeignKeyAction.CASCADE, notNull = true)
    public DBLeague league;
}
