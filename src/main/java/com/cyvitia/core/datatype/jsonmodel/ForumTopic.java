/*
 * Gson model of a forum topic with its author, category, title, counters, dates and short links.
 * Unlike Event, it declares its own numShares rather than extending ContentEntryBase.
 */
package com.cyvitia.core.datatype.jsonmodel;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

import java.util.Date;
import java.util.Map;

public class ForumTopic {
    @Expose @Since(1.0) public int numReplies;
    @Expose @Since(1.0) public String userId;
    @Expose @Since(1.0) public String userPhoto;
    @Expose @Since(1.0) public int numLikes;
    @Expose @Since(1.0) public boolean liked;
    @Expose @Since(1.0) public String catId;
    @Expose @Since(1.0) public int numShares;
    @Expose @Since(1.0) public Date lastPosted;
    @Expose @Since(1.0) public Date updated;
    /**
     * Keyed by JSON object key, with each value parsed as an android.net.Uri.
     */
    @Expose @Since(1.0) public Map<String, Uri> shortUrls;
    @Expose @Since(1.0) public String topicId;
    @Expose @Since(1.0) public String userName;
    @Expose @Since(1.0) public String title;
    @Expose @Since(1.0) public String firstPostId;
    @Expose @Since(1.0) public Date created;
}
