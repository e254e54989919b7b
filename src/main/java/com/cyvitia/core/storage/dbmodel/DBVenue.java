package com.cyvitia.core.storage.dbmodel;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * Venue keyed by unique cyvitiaVenueId; coordinates are kept as floats.
 */
@Table(name = "Venue", id = BaseColumns._ID)
public class DBVenue extends Model {

    ///The unique ID for this venue
    @Column(name = "cyvitiaVenueId", unique = true, notNull = true, index = true)
    public String cyvitiaVenueId;

    ///The name of the venue
    @Column(name = "name")
    public String name;

    ///The city that the venue resides within
    @Column(name = "city")
    public String city;

    ///The country that the venue resides within
    @Column(name = "country")
    public String country;

    ///The county that the venue resides within
    @Column(name = "county")
    public String county;

    ///The postcode for the venue
    @Column(name = "postcode")
    public String postcode;

    ///The first address line for the venue
    @Column(name = "addr1")
    public String addr1;

    ///The second address line for the venue
    @Column(name = "addr2")
    public String addr2;

    ///The latitude for the venue
    @Column(name = "latitude")
    public float latitude;

    ///The longitude for the venue
    @Column(name = "longitude")
    public float longitude;

    /**
     * Finds the first venue with matching Cyvitia venue ID, if available
     */
    public static DBVenue findByCyvitiaVenueId(String cyvitiaVenueId) {
        // The ID is unique, so at most one venue matches; null is not checked.
        return new Select().from(DBVenue.class).where("cyvitiaVenueId = ?", cyvitiaVenueId).executeSingle();
    }
}
