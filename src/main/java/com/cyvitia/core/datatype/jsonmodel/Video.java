package com.cyvitia.core.datatype.jsonmodel;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

/**
 * An external video entry.
 */
public class Video {
    public enum TYPE { youtube }

    @Expose @Since(1.0) public String videoId;
    @Expose @Since(1.0) public TYPE type;
    @Expose @Since(1.0) public String summary;
    @Expose @Since(1.0) public Uri url;
    @Expose @Since(1.0) public String title;
    @Expose @Since(1.0) public String image;
}
