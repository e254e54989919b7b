package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * A user a direct message can be sent to.
 */
public class Recipient {
    @Expose @Since(1.0) public String followerId;
    @Expose @Since(1.0) public String followerName;
    @Expose @Since(1.0) public String followerPhoto;
}
