/*
 * Gson model of a topic's three counters, the same ones ForumTopic carries.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class ForumTopicMeta {
    @Expose @Since(1.0) public int numReplies;
    @Expose @Since(1.0) public int numLikes;
    @Expose @Since(1.0) public int numShares;
}
