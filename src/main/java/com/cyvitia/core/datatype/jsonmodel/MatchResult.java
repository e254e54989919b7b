/*
 * Gson model of one side of a match: team id and name, image, standing, score, and arrays of
 * scorers and cards.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class MatchResult {
    public static class Card {
        @Expose @Since(1.0) public String type;
        @Expose @Since(1.0) public long time;
        @Expose @SerializedName("name") @Since(1.0) public String playerName;
    }

    /**
     * Adds the scoring team's id and a period to the fields that Card has.
     */
    public static class Scorer {
        @Expose @Since(1.0) public String type;
        @Expose @Since(1.0) public long time;
        @Expose @Since(1.0) public String teamId;
        @Expose @Since(1.0) public long period;
        @Expose @SerializedName("name") @Since(1.0) public String playerName;
    }

    @Expose @SerializedName("name") @Since(1.0) public String teamName;
    @Expose @Since(1.0) public String image;
    @Expose @Since(1.0) public long standing;
    @Expose @Since(1.0) public Scorer[] scorers;
    @Expose @Since(1.0) public Card[] cards;
    @Expose @SerializedName("id") @Since(1.0) public String teamId;
    /**
     * Score is an int while standing is a long; both stay 0 when the JSON leaves them out.
     */
    @Expose @Since(1.0) public int score;

}
