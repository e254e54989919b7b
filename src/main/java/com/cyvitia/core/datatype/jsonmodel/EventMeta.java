/*
 * Gson model of the four counters an event carries, without the rest of the event.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class EventMeta {
    @Expose @Since(1.0) public int numCheckins;
    @Expose @Since(1.0) public int numPosts;
    @Expose @Since(1.0) public int numBookmarks;
    @Expose @Since(1.0) public int numShares;
}
