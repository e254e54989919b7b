/*
 * Gson model of a user shown for an event: id, photo, name and the "following" flag read into
 * amIFollowing.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class EventUser {
    @Expose @Since(1.0) public String userId;
    @Expose @Since(1.0) public String photo;
    @Expose @Since(1.0) public String name;
    @Expose @SerializedName("following") @Since(1.0) public boolean amIFollowing;

}
