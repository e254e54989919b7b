/*
 * Gson model of a featured profile: user id, name, position, photo and an integer weight.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class FeaturedProfile {
    @Expose @Since(1.0) public String userId;
    @Expose @Since(1.0) public int weight;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public String position;
    @Expose @Since(1.0) public String photo;
}
