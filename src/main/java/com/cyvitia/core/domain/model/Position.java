package com.cyvitia.core.domain.model;

/**
 * A point on the map: x is the longitude, y the latitude; built as a Location.
 */
public interface Position {

    /**
     * A float keeps about seven digits, so near 100 degrees the smallest step is roughly 0.00001.
     */
    float getX();

    float getY();
}
