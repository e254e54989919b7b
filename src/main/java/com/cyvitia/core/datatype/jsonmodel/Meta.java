/*
 * Gson model of share, comment and like counts, each staying 0 when absent.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class Meta {
    @Expose @Since(1.0) public int numShares;
    @Expose @Since(1.0) public int numComments;
    @Expose @Since(1.0) public int numLikes;
}
