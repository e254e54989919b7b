package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.List;

/**
 * A user's profile as the server sends it in a "user" object.
 */
public class User {
    @Expose @Since(1.0) public String userId;
    @Expose @Since(1.0) public boolean verified;
    @Expose @SerializedName("ageCheck") @Since(1.0) public boolean agecheck;
    @Expose @Since(1.0) public String firstName;
    @Expose @Since(1.0) public String lastName;
    @Expose @Since(1.0) public String email;
    @Expose @Since(1.0) public String auxEmail;
    @Expose @Since(1.0) public String gender;
    @Expose @Since(1.0) public String role;
    @Expose @Since(1.0) public String photo;
    @Expose @Since(1.0) public int numFollowers;
    @Expose @Since(1.0) public int numFollowees;
    @Expose @Since(1.0) public int numAttended;
    /**
     * The event the user is at: id and times only.
     */
    @Expose @Since(1.0) public Event currentEvent;
    @Expose @Since(1.0) public String biog;
    @Expose @Since(1.0) public String featuredBiog;
    @Expose @Since(1.0) public boolean online;
    @Expose @Since(1.0) public String name;
    /**
     * Whether the signed-in user follows this user.
     */
    @Expose @Since(1.0) public boolean following;
    @Expose @Since(1.0) public List<GroupId> groupIds;

    /**
     * A user group the user belongs to.
     */
    public static class GroupId {
        @Expose @Since(1.0) public String groupId;
    }
}
