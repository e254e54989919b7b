package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

/**
 * An event's venue. The id comes in "id" or, failing that, in "venueId".
 */
public class Venue {
    @Expose @Since(1.0) public String id;
    @Expose @Since(1.0) public String venueId;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public String addr1;
    @Expose @Since(1.0) public String addr2;
    @Expose @Since(1.0) public String city;
    @Expose @Since(1.0) public String county;
    @Expose @Since(1.0) public String country;
    @Expose @Since(1.0) public String postcode;
    /**
     * Longitude then latitude.
     */
    @Expose @SerializedName("loc") @Since(1.0) public float[] location;
}
