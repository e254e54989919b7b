/*
 * A topic's opening post, read from "post", and its replies as an array read from "replies".
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class ForumTopicPosts {
    @Expose @SerializedName("post") @Since(1.0) public ForumPost forumPost;
    @Expose @SerializedName("replies") @Since(1.0) public ForumPost[] forumReplies;
}
