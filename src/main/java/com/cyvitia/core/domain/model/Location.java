package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable point where longitude is exposed as X and latitude as Y.
 */
public final class Location implements Position {
    private final float longitude;
    private final float latitude;

    private Location(float longitude, float latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public final float getX() {
        return longitude;
    }

    @Override
    public final float getY() {
        return latitude;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof Location)) {
            return false;
        }
        Location other = (Location) another;
        // Compares bit patterns rather than using ==, so NaN equals NaN, while 0.0f and -0.0f are
        // treated as different. This matches Float.hashCode, which keeps equals and hashCode
        // consistent.
        return Float.floatToIntBits(longitude) == Float.floatToIntBits(other.longitude)
                && Float.floatToIntBits(latitude) == Float.floatToIntBits(other.latitude);
    }

    @Override
    public final int hashCode() {
        int h = 31;
        h = h * 17 + Float.valueOf(longitude).hashCode();
        h = h * 17 + Float.valueOf(latitude).hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("Location")
                .omitNullValues()
                .add("longitude", longitude)
                .add("latitude", latitude)
                .toString();
    }

    public static LocationBuilder builder() {
        return new LocationBuilder();
    }

    /**
     * Public builder for {@link Location} values.
     */
    public static final class LocationBuilder {
        private float longitude;

        private float latitude;
        // one bit per required attribute that is still unset
        private long unsetFlags = 0x3L;

        private LocationBuilder() {}

        /**
         * Initializes the value for the {@link Location#getX()} attribute.
         * @param longitude The value for longitude
         * @return {@code this} builder for use in a chained invocation
         */
        public final LocationBuilder setLongitude(float longitude) {
            this.longitude = longitude;
            unsetFlags &= ~0x1L;
            return this;
        }

        /**
         * Initializes the value for the {@link Location#getY()} attribute.
         * @param latitude The value for latitude
         * @return {@code this} builder for use in a chained invocation
         */
        public final LocationBuilder setLatitude(float latitude) {
            // Any float is accepted, including NaN and values outside the usual latitude range.
            this.latitude = latitude;
            unsetFlags &= ~0x2L;
            return this;
        }

        /**
         * Builds a new {@link Location Location}.
         * @return An immutable instance of Location
         * @throws IllegalStateException if any required attributes are missing
         */
        public final Location build() {
            if (unsetFlags != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((unsetFlags & 0x1) != 0) attributes.add("longitude");
                if ((unsetFlags & 0x2) != 0) attributes.add("latitude");
                throw new IllegalStateException("Cannot build Location, some of required attributes are not set " + attributes);
            }
            return new Location(longitude, latitude);
        }
    }
}
