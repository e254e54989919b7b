/*
 * Pairs a forum topic with a post, read from the JSON keys "topic" and "post".
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class ForumNewPost {
    @Expose @SerializedName("topic") @Since(1.0) public ForumTopic forumTopic;
    @Expose @SerializedName("post") @Since(1.0) public ForumPost forumPost;
}
