package com.cyvitia.core.domain.model;

/**
 * The venue of an event; built as a Venue.
 */
public interface Venue3 {

    /**
     * Position keeps x as the longitude and y as the latitude.
     */
    Position getLocation();

    String getCyvitiaId();

    String getAddress1();

    String getAddress2();

    String getCity();

    String getCounty();

    String getPostcode();

    String getCountry();

    String getName();
}
