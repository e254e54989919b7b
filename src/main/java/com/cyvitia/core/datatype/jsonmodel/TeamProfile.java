package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

/**
 * A team with its squad grouped by position.
 */
public class TeamProfile {
    public static class Images {
        @Expose @Since(1.0) public String unofficial;
    }

    public static class Sport {
        @Expose @Since(1.0) public String name;
    }

    public static class Player {
        @Expose @SerializedName("id") @Since(1.0) public String playerId;
        @Expose @Since(1.0) public String image;
        @Expose @Since(1.0) public String position;
        @Expose @Since(1.0) public String name;
        @Expose @Since(1.0) public String nationality;
        @Expose @Since(1.0) public String shirt;
        @Expose @Since(1.0) public boolean active;
    }

    public static class SquadPositionEntry {
        @Expose @Since(1.0) public String position;
        @Expose @Since(1.0) public Player[] players;
    }

    @Expose @Since(1.0) public String teamId;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public Images images;
    @Expose @Since(1.0) public Sport sport;
    @Expose @Since(1.0) public SquadPositionEntry[] orderedSquad;
}
