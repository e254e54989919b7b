package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * A user in a followers or followees list, with whether the current user follows them.
 */
public class ShortUser {
    @Expose @Since(1.0) public String userId;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public String photo;
    @Expose @Since(1.0) public boolean following;
}
