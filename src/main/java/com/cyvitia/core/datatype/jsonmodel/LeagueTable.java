/*
 * Gson model of a league table snapshot: the league, a timestamp, and one row per team with nested
 * goal figures.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.Date;

/**
 * League table snapshot; the server id field "_id" maps to cyvitiaTableId.
 */
public class LeagueTable {
    @Expose @Since(1.0) public League league;
    @Expose @Since(1.0) public Date time;
    /**
     * The JSON key is the singular "table", though each element is one team's row.
     */
    @Expose @SerializedName("table") @Since(1.0) public TableEntry[] tables;
    @Expose @SerializedName("_id") @Since(1.0) public String cyvitiaTableId;


    public static class Goals {
        /**
         * "for" is a Java keyword, so the "for" key is mapped to forGloal.
         */
        @Expose @SerializedName("for") @Since(1.0) public String forGloal;
        @Expose @Since(1.0) public String against;
        @Expose @Since(1.0) public String diff;
    }

    public class TableEntry {
        @Expose @SerializedName("id") @Since(1.0) public String teamId;
        @Expose @Since(1.0) public String name;
        /**
         * Match counts and points arrive as strings, not numbers.
         */
        @Expose @Since(1.0) public String won;
        @Expose @Since(1.0) public String lost;
        @Expose @Since(1.0) public String points;
        @Expose @Since(1.0) public String drawn;
        @Expose @Since(1.0) public String played;
        @Expose @Since(1.0) public Goals goals;
        @Expose @Since(1.0) public long order;
    }
}
