/*
 * Gson model of one forum post: its ids, the author's name and photo, the body text, and the
 * posted and updated dates.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

import java.util.Date;

public class ForumPost {
    @Expose @Since(1.0) public Date updated;
    @Expose @Since(1.0) public Date posted;
    @Expose @Since(1.0) public String postId;
    @Expose @Since(1.0) public String userId;
    @Expose @Since(1.0) public String userPhoto;
    @Expose @Since(1.0) public String userName;
    @Expose @Since(1.0) public String body;
}
