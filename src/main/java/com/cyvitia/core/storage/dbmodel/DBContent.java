/*
 * ActiveAndroid Content rows holding name, description, coordinates, image and ticket links,
 * creation date, share count and an optional venue; no helper here saves the venue, so callers
 * must save it before this row to store its id.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

/**
 * Content item unique by cyvitiaContentId; venue has no cascade, so deleting a venue leaves this
 * row in place.
 */
@Table(name = "Content", id = "_id")
public class DBContent extends Model {
    @Column(name = "cyvitiaContentId", notNull = true, index = true, unique = true)
    public String cyvitiaContentId;

    @Column(name = "enquiryFormId")
    public String enquiryFormId;

    @Column(name = "name")
    public String name;

    @Column(name = "desc")
    public String desc;

    /**
     * Latitude and longitude are floats, which carry roughly seven significant decimal digits.
     */
    @Column(name = "latitude")
    public float latitude;

    @Column(name = "longitude")
    public float longitude;

    @Column(name = "image")
    public Uri image;

    @Column(name = "ticketUrl")
    public Uri ticketUrl;

    @Column(name = "venue")
    public DBVenue venue;

    @Column(name = "created")
    public Date created;

    @Column(name = "wideImage")
    public Uri wideImage;

    @Column(name = "numShares")
    public int numShares;
}
