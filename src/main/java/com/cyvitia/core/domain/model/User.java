package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value built only through UserBuilder; every attribute except cyvitiaId may be null.
 */
public final class User extends User2 {
    private final Long id;
    private final Uri avatarUri;
    private final Uri bannerUri;
    private final String name;
    private final String email;
    private final String bio;
    private final String city;
    private final String county;
    private final String country;
    private final String postcode;
    private final String phone;
    private final Boolean verified;
    private final Integer age;
    private final Boolean active;
    private final Boolean isPrivate;
    private final Boolean blocked;
    private final Integer rating;
    private final Integer score;
    private final Integer level;

    /**
     * Never null in a built instance, because the builder rejects null and refuses to build
     * without it.
     */
    private final String cyvitiaId;

    /**
     * Private so instances come only from UserBuilder.build(), which checks that cyvitiaId is set
     * first.
     */
    private User(
          Long id,
          Uri avatarUri,
          Uri bannerUri,
          String name,
          String email,
          String bio,
          String city,
          String county,
          String country,
          String postcode,
          String phone,
          Boolean verified,
          Integer age,
          Boolean active,
          Boolean isPrivate,
          Boolean blocked,
          Integer rating,
          Integer score,
          Integer level,
          String cyvitiaId) {

        this.id = id;
        this.avatarUri = avatarUri;
        this.bannerUri = bannerUri;
        this.name = name;
        this.email = email;
        this.bio = bio;
        this.city = city;
        this.county = county;
        this.country = country;
        this.postcode = postcode;
        this.phone = phone;
        this.verified = verified;
        this.age = age;
        this.active = active;
        this.isPrivate = isPrivate;
        this.blocked = blocked;
        this.rating = rating;
        this.score = score;
        this.level = level;
        this.cyvitiaId = cyvitiaId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Uri getAvatarUri() {
        return avatarUri;
    }

    @Override
    public Uri getBannerUri() {
        return bannerUri;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getBio() {
        return bio;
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
    public String getCountry() {
        return country;
    }

    @Override
    public String getPostcode() {
        return postcode;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public Boolean getVerified() {
        return verified;
    }

    @Override
    public Boolean getActive() {
        return active;
    }

    @Override
    public Boolean getPrivate() {
        return isPrivate;
    }

    @Override
    public Integer getBlocked() {
        return rating;
    }

    @Override
    public Integer getRating() {
        return score;
    }

    @Override
    public Integer getScore() {
        return level;
    }

    @Override
    public String getCyvitiaId() {
        return cyvitiaId;
    }

    /**
     * This instance is equal to all instances of {@code User} that have equal attribute values.
     *
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof User
                && equalTo((User) another);
    }

    /**
     * All attributes are compared null-tolerantly except cyvitiaId, which the builder guarantees
     * is non-null, so calling equals on it directly cannot throw.
     */
    private boolean equalTo(User another) {
        return Objects.equal(id, another.id)
                && Objects.equal(avatarUri, another.avatarUri)
                && Objects.equal(bannerUri, another.bannerUri)
                && Objects.equal(name, another.name)
                && Objects.equal(email, another.email)
                && Objects.equal(bio, another.bio)
                && Objects.equal(city, another.city)
                && Objects.equal(county, another.county)
                && Objects.equal(country, another.country)
                && Objects.equal(postcode, another.postcode)
                && Objects.equal(phone, another.phone)
                && Objects.equal(verified, another.verified)
                && Objects.equal(age, another.age)
                && Objects.equal(active, another.active)
                && Objects.equal(isPrivate, another.isPrivate)
                && Objects.equal(blocked, another.blocked)
                && Objects.equal(rating, another.rating)
                && Objects.equal(score, another.score)
                && Objects.equal(level, another.level)
                && cyvitiaId.equals(another.cyvitiaId);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code avatarUri}, {@code bannerUri}, {@code
     * name}, {@code email}, {@code bio}, {@code city}, {@code county}, {@code country}, {@code
     * postcode}, {@code phone}, {@code verified}, {@code age}, {@code active}, {@code isPrivate},
     * {@code blocked}, {@code rating}, {@code score}, {@code level}, {@code cyvitiaId}.
     *
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 17, starting from 527 (31 * 17). Wrapping a
        // field in a one-element array makes a null field hash as 31 instead of throwing. For
        // example, all-null fields before cyvitiaId still give a fixed value, to which cyvitiaId's
        // hash is added last. Overflow simply wraps, as int arithmetic does.
        int h = 527 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + Arrays.hashCode(new Object[]{avatarUri});
        h = h * 17 + Arrays.hashCode(new Object[]{bannerUri});
        h = h * 17 + Arrays.hashCode(new Object[]{name});
        h = h * 17 + Arrays.hashCode(new Object[]{email});
        h = h * 17 + Arrays.hashCode(new Object[]{bio});
        h = h * 17 + Arrays.hashCode(new Object[]{city});
        h = h * 17 + Arrays.hashCode(new Object[]{county});
        h = h * 17 + Arrays.hashCode(new Object[]{country});
        h = h * 17 + Arrays.hashCode(new Object[]{postcode});
        h = h * 17 + Arrays.hashCode(new Object[]{phone});
        h = h * 17 + Arrays.hashCode(new Object[]{verified});
        h = h * 17 + Arrays.hashCode(new Object[]{age});
        h = h * 17 + Arrays.hashCode(new Object[]{active});
        h = h * 17 + Arrays.hashCode(new Object[]{isPrivate});
        h = h * 17 + Arrays.hashCode(new Object[]{blocked});
        h = h * 17 + Arrays.hashCode(new Object[]{rating});
        h = h * 17 + Arrays.hashCode(new Object[]{score});
        h = h * 17 + Arrays.hashCode(new Object[]{level});
        // Called directly because cyvitiaId is never null; this must stay consistent with equalTo.
        h = h * 17 + cyvitiaId.hashCode();
        return h;
    }

    /**
     * Creates a builder for {@link User User}.
     *
     * @return A new User builder
     */
    public static UserBuilder newBuilder() {
        return new UserBuilder();
    }

    /**
     * Builds instances of type {@link User User}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or
     * collection, but instead used immediately to create instances.</em>
     */
    public static final class UserBuilder {
        /**
         * Optional attributes are public fields assigned directly; leaving one unset passes null
         * to the instance.
         */
        public Long id;
        public Uri avatarUri;
        public Uri bannerUri;
        public String name;
        public String email;
        public String bio;
        public String city;
        public String county;
        public String country;
        public String postcode;
        public String phone;
        public Boolean verified;
        public Integer age;
        public Boolean active;
        public Boolean isPrivate;
        public Boolean blocked;
        public Integer rating;
        public Integer score;
        public Integer level;
        private String cyvitiaId;
        /**
         * One bit per required attribute that is still missing; bit 0x1 is cyvitiaId. A build is
         * allowed only when all bits are cleared.
         */
        private long requiredBits;

        private UserBuilder() {
            // Starts with the cyvitiaId bit set, so build() fails until withCyvitiaId has been
            // called.
            requiredBits = 0x1L;
        }

        /**
         * Required {@link User2#getCyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId
         * @return {@code this} builder for use in a chained invocation
         */
        public final UserBuilder withCyvitiaId(String cyvitiaId) {
            // Rejects null with a NullPointerException before clearing the bit, so a null can
            // never count as "set". Calling it again just overwrites the value.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            requiredBits &= ~0x1L;
            return this;
        }

        /**
         * Builds a new {@link User User}.
         * @return An immutable instance of User
         * @throws IllegalStateException if any required attributes are missing
         */
        public User build() {
            // Lists each missing required attribute by name in the exception message.
            if (requiredBits != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((requiredBits & 0x1L) != 0) {
                    attributes.add("cyvitiaId");
                }
                throw new IllegalStateException("Cannot build User, some of required attributes are not set " + attributes);
            }
            return new User(
                    id,
                    avatarUri,
                    bannerUri,
                    name,
                    email,
                    bio,
                    city,
                    county,
                    country,
                    postcode,
                    phone,
                    verified,
                    age,
                    active,
                    isPrivate,
                    blocked,
                    rating,
                    score,
                    level,
                    cyvitiaId);
        }
    }
}
