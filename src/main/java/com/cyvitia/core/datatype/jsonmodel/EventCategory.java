/*
 * Gson model of an event category with its id, display name, image and an integer weight.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class EventCategory {
    @Expose @Since(1.0) public String catId;
    @Expose @Since(1.0) public int weight;
    @Expose @Since(1.0) public String name;
    @Expose @Since(1.0) public String image;
}
