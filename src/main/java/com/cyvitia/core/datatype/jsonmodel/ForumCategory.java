/*
 * Gson model of a forum category with its id, name, image, integer weight and topic count.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class ForumCategory {
    @Expose @Since(1.0) public String catId;
    @Expose @Since(1.0) public int weight;
    @Expose @Since(1.0) public int numTopics;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public String image;
}
