/*
 * Gson model of one event as the server sends it: home and away results, venue, league, timings,
 * flags and counters. Java field names differ from the JSON keys wherever @SerializedName is
 * given.
 */
package com.cyvitia.core.datatype.jsonmodel;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.Date;
import java.util.Map;

public class Event extends ContentEntryBase {
    public enum TYPE {
        empty,
        /**
         * The JSON value "default" cannot be a Java constant name because it is a keyword, so it
         * maps to type_default; the hyphenated values are mapped the same way.
         */
        @SerializedName("default") type_default,
        @SerializedName("team-on-team") team_on_team,
        @SerializedName("default-no-check-in") default_no_check_in
    }

    public enum TYPE_PHASE {
        /**
         * Phase values contain spaces on the wire, so each constant is matched by its exact JSON
         * string.
         */
        @SerializedName("First half") FirstHalf,
        @SerializedName("Half time") HalfTime,
        @SerializedName("Second half") SecondHalf,
        @SerializedName("Finished") Finished
    }

    /**
     * Home and away share the MatchResult shape, each holding that side's score, scorers and
     * cards.
     */
    @Expose @Since(1.0) public MatchResult away;
    @Expose @SerializedName("extId") @Since(1.0) public String extId;
    @Expose @SerializedName("extSrc") @Since(1.0) public String extSrc;
    @Expose @SerializedName("type") @Since(1.0) public TYPE eventType;
    @Expose @SerializedName("bookmarked") @Since(1.0) public boolean isBookmarked;
    @Expose @SerializedName("private") @Since(1.0) public boolean isPrivate;
    @Expose @SerializedName("cancelled") @Since(1.0) public boolean isCancelled;
    @Expose @SerializedName("finished") @Since(1.0) public boolean isFinished;
    @Expose @SerializedName("extBookable") @Since(1.0) public boolean isBookable;
    @Expose @SerializedName("extBooked") @Since(1.0) public boolean isBooked;
    @Expose @Since(1.0) public Date opens;
    @Expose @Since(1.0) public Date starts;
    @Expose @Since(1.0) public String desc;
    @Expose @Since(1.0) public Date ends;
    @Expose @Since(1.0) public float[] loc;
    @Expose @Since(1.0) public MatchResult home;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public Venue venue;
    @Expose @Since(1.0) public League league;
    @Expose @Since(1.0) public Uri relatedUrl;
    @Expose @Since(1.0) public Uri ticketUrl;
    @Expose @Since(1.0) public Map<String, Uri> shortUrls;
    @Expose @Since(1.0) public String eventId;
    @Expose @Since(1.0) public String image;
    @Expose @Since(1.0) public String wideImage;
    @Expose @Since(1.0) public String enquiryFormId;
    /**
     * These counters repeat the fields of EventMeta; numShares comes from ContentEntryBase.
     */
    @Expose @Since(1.0) public int numBookmarks;
    @Expose @Since(1.0) public int numCheckins;
    @Expose @Since(1.0) public int radius;
    @Expose @Since(1.0) public int numPosts;
    @Expose @Since(1.0) public TYPE_PHASE phase;
}
