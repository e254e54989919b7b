/*
 * Gson model of a league, holding only its id and name.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class League {
    @Expose @Since(1.0) public String id;
    @Expose @Since(1.0) public String name;
}
