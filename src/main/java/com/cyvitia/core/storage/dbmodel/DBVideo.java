package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.cyvitia.core.datatype.jsonmodel.Video;

/**
 * Video keyed by unique cyvitiaVideoId.
 */
@Table(name = "Video", id = BaseColumns._ID)
public class DBVideo extends Model {

    /**
     * The unique ID for this video
     */
    @Column(name = "cyvitiaVideoId", unique = true, notNull = true, index = true)
    public String cyvitiaVideoId;

    /**
     * The type of video content
     */
    @Column(name = "type")
    public Video.TYPE type;

    /**
     * The video title
     */
    @Column(name = "title")
    public String title;

    /**
     * A summary explaining what video depicts
     */
    @Column(name = "summary")
    public String summary;

    /**
     * The URL to the video
     */
    @Column(name = "url")
    public Uri url;

    /**
     * The image URI for the video
     */
    @Column(name = "image")
    public Uri image;

    /**
     * Finds the first video with matching Cyvitia video ID, if available
     */
    public static DBVideo findByCyvitiaVideoId(String cyvitiaVideoId) {
        // The ID is unique, so at most one video matches; null is not checked.
        return new Select().from(DBVideo.class).where("cyvitiaVideoId = ?", cyvitiaVideoId).executeSingle();
    }

}
