package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value built only through VenueBuilder; location and cyvitiaId are required and
 * non-null, and everything else may be null.
 */
public final class Venue implements Venue3 {
    private final Long id;
    private final Position location;
    private final String cyvitiaId;
    private final String address1;
    private final String address2;
    private final String city;
    private final String county;
    private final String postcode;
    private final String country;
    private final String name;

    private Venue(
          Long id,
          Position location,
          String cyvitiaId,
          String address1,
          String address2,
          String city,
          String county,
          String postcode,
          String country,
          String name) {
        this.id = id;
        this.location = location;
        this.cyvitiaId = cyvitiaId;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.county = county;
        this.postcode = postcode;
        this.country = country;
        this.name = name;
    }

    @Override
    public Position getLocation() {
        return location;
    }

    @Override
    public String getCyvitiaId() {
        return cyvitiaId;
    }

    @Override
    public String getAddress1() {
        return address1;
    }

    @Override
    public String getAddress2() {
        return address2;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCounty() {
        return county;
    }

    @Override
    public String getPostcode() {
        return postcode;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * This instance is equal to all instances of {@code Venue} that have equal attribute values.
     *
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof Venue
                && equalTo((Venue) another);
    }

    /**
     * location and cyvitiaId are compared with plain equals because the builder guarantees both
     * are non-null; the other fields use null-tolerant comparison.
     */
    private boolean equalTo(Venue another) {
        return Objects.equal(id, another.id)
                && location.equals(another.location)
                && cyvitiaId.equals(another.cyvitiaId)
                && Objects.equal(address1, another.address1)
                && Objects.equal(address2, another.address2)
                && Objects.equal(city, another.city)
                && Objects.equal(county, another.county)
                && Objects.equal(postcode, another.postcode)
                && Objects.equal(country, another.country)
                && Objects.equal(name, another.name);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code location}, {@code cyvitiaId}, {@code
     * address1}, {@code address2}, {@code city}, {@code county}, {@code postcode}, {@code country},
     * {@code name}.
     *
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Same scheme as in User: the seed is 527, each step multiplies by 17, and nullable fields
        // are array-wrapped so null hashes as 31. The required fields location and cyvitiaId are
        // hashed directly.
        int h = 527 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + location.hashCode();
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{address1});
        h = h * 17 + Arrays.hashCode(new Object[]{address2});
        h = h * 17 + Arrays.hashCode(new Object[]{city});
        h = h * 17 + Arrays.hashCode(new Object[]{county});
        h = h * 17 + Arrays.hashCode(new Object[]{postcode});
        h = h * 17 + Arrays.hashCode(new Object[]{country});
        h = h * 17 + Arrays.hashCode(new Object[]{name});
        return h;
    }

    /**
     * Prints the immutable value {@code Venue} with attribute values.
     *
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        // Null attributes are left out of the output. The labels addr1 and addr2 differ from the
        // field names.
        return MoreObjects.toStringHelper("Venue")
                .omitNullValues()
                .add("id", id)
                .add("location", location)
                .add("cyvitiaId", cyvitiaId)
                .add("addr1", address1)
                .add("addr2", address2)
                .add("city", city)
                .add("county", county)
                .add("postcode", postcode)
                .add("country", country)
                .add("name", name)
                .toString();
    }

    /**
     * Creates a builder for {@link Venue Venue}.
     *
     * @return A new Venue builder
     */
    public static VenueBuilder newBuilder() {
        return new VenueBuilder();
    }

    /**
     * Builds instances of type {@link Venue Venue}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or
     * collection, but instead used immediately to create instances.</em>
     */
    public static final class VenueBuilder {
        /**
         * Required values are private and only settable through the with-methods, so their
         * non-null check cannot be bypassed.
         */
        private Position locationValue;
        private String cyvitiaIdValue;
        public Long id;
        public String address1;
        public String address2;
        public String city;
        public String county;
        public String postcode;
        public String country;
        public String name;
        /**
         * Bit 0x1 marks location as missing and bit 0x2 marks cyvitiaId as missing.
         */
        private long requiredBits;

        private VenueBuilder() {
            // Both required bits start set (0x3), so build() fails until withLocation and
            // withCyvitiaId have both been called.
            requiredBits = 0x3L;
        }

        /**
         * Required {@link Venue3#getLocation() location} attribute.
         * @param location The value for location
         * @return {@code this} builder for use in a chained invocation
         */
        public final VenueBuilder withLocation(Position location) {
            this.locationValue = Preconditions.checkNotNull(location, "location");
            // Clears only the location bit; the cyvitiaId bit is unaffected.
            requiredBits &= ~0x1L;
            return this;
        }

        /**
         * Required {@link Venue3#getCyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId
         * @return {@code this} builder for use in a chained invocation
         */
        public final VenueBuilder withCyvitiaId(String cyvitiaId) {
            this.cyvitiaIdValue = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            requiredBits &= ~0x2L;
            return this;
        }

        /**
         * Builds a new {@link Venue Venue}.
         * @return An immutable instance of Venue
         * @throws IllegalStateException if any required attributes are missing
         */
        public Venue build() {
            // Each missing required attribute is named in the message, in bit order: location,
            // then cyvitiaId.
            if (requiredBits != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((requiredBits & 0x1L) != 0) {
                    attributes.add("location");
                }
                if ((requiredBits & 0x2L) != 0) {
                    attributes.add("cyvitiaId");
                }
                throw new IllegalStateException("Cannot build Venue, some of required attributes are not set " + attributes);
            }
            return new Venue(
                    id,
                    locationValue,
                    cyvitiaIdValue,
                    address1,
                    address2,
                    city,
                    county,
                    postcode,
                    country,
                    name);
        }
    }
}
