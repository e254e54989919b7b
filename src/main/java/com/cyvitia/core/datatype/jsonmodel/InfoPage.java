/*
 * Gson model of an info page: id, title, summary, HTML body, image and an integer weight.
 */
package com.cyvitia.core.datatype.jsonmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

public class InfoPage {
    @Expose @Since(1.0) public String infoPageId;
    @Expose @Since(1.0) public int weight;
    @Expose @Since(1.0) public String title;
    @Expose @Since(1.0) public String summary;
    @Expose @Since(1.0) public String html;
    @Expose @Since(1.0) public String image;
}
