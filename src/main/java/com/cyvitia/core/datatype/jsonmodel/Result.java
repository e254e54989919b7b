package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.Date;

/**
 * A match result from another fixture.
 */
public class Result {
    @Expose @SerializedName("_id") @Since(1.0) public String resultId;
    @Expose @Since(1.0) public Date dateStart;
    @Expose @Since(1.0) public MatchResult home;
    @Expose @Since(1.0) public MatchResult away;
    @Expose @Since(1.0) public String notes;
    @Expose @Since(1.0) public String status;
}
