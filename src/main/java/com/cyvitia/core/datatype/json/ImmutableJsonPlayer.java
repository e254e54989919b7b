package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

/**
 * Every attribute is optional and may be null. That is why equals and hashCode use null-tolerant
 * helpers instead of calling methods on the fields.
 */
public final class ImmutableJsonPlayer implements JsonAdapter.JsonPlayer {

    private final String shirt;
    private final String position;
    private final String nationality;
    private final String name;
    private final String image;
    private final String playerId;
    private final Boolean active;

    private ImmutableJsonPlayer(
            String shirt,
            String position,
            String nationality,
            String name,
            String image,
            String playerId,
            Boolean active) {
        this.shirt = shirt;
        this.position = position;
        this.nationality = nationality;
        this.name = name;
        this.image = image;
        this.playerId = playerId;
        this.active = active;
    }

    /**
     * @return The value of the {@code shirt} attribute
     */
    @Override
    public final String shirt() {
        return shirt;
    }

    /**
     * @return The value of the {@code position} attribute
     */
    @Override
    public final String position() {
        return position;
    }

    /**
     * @return The value of the {@code nationality} attribute
     */
    @Override
    public final String nationality() {
        return nationality;
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Override
    public final String name() {
        return name;
    }

    /**
     * @return The value of the {@code image} attribute
     */
    @Override
    public final String image() {
        return image;
    }

    /**
     * @return The value of the {@code playerId} attribute
     */
    @Override
    public final String playerId() {
        return playerId;
    }

    /**
     * @return The value of the {@code active} attribute
     */
    @Override
    public final Boolean active() {
        return active;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonPlayer} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        return this == other || (other instanceof ImmutableJsonPlayer && equalTo((ImmutableJsonPlayer) other));
    }

    private boolean equalTo(final ImmutableJsonPlayer another) {
        // Objects.equal treats two nulls as equal and one null as unequal, so an unset attribute
        // matches only another unset one.
        return Objects.equal(shirt, another.shirt)
                && Objects.equal(position, another.position)
                && Objects.equal(nationality, another.nationality)
                && Objects.equal(name, another.name)
                && Objects.equal(image, another.image)
                && Objects.equal(playerId, another.playerId)
                && Objects.equal(active, another.active);
    }

    /**
     * Computes a hash code from attributes: {@code shirt}, {@code position}, {@code nationality}, {@code name}, {@code image}, {@code playerId}, {@code active}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The seed and the multiplier 17 match the other value classes, so the combining scheme
        // stays the same across them.
        int h = 527;
        // Arrays.hashCode of a one-element array is 31 + the element's hash, or 31 when it is
        // null. So a null field still adds a fixed value instead of throwing.
        h += Arrays.hashCode(new Object[]{shirt});
        h = h * 17 + Arrays.hashCode(new Object[]{position});
        h = h * 17 + Arrays.hashCode(new Object[]{nationality});
        h = h * 17 + Arrays.hashCode(new Object[]{name});
        h = h * 17 + Arrays.hashCode(new Object[]{image});
        h = h * 17 + Arrays.hashCode(new Object[]{playerId});
        h = h * 17 + Arrays.hashCode(new Object[]{active});
        return h;
    }

    /**
     * Prints the immutable value {@code JsonPlayer} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        // omitNullValues leaves unset attributes out of the output, so a player built with only a
        // name prints just that name.
        return MoreObjects.toStringHelper("JsonPlayer")
                .omitNullValues()
                .add("shirt", shirt)
                .add("position", position)
                .add("nationality", nationality)
                .add("name", name)
                .add("image", image)
                .add("playerId", playerId)
                .add("active", active)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonPlayer ImmutableJsonPlayer}.
     * <pre>
     * ImmutableJsonPlayer.builder()
     *    .shirt(String | null) // nullable {@link JsonAdapter.JsonPlayer#shirt() shirt}
     *    .position(String | null) // nullable {@link JsonAdapter.JsonPlayer#position() position}
     *    .nationality(String | null) // nullable {@link JsonAdapter.JsonPlayer#nationality() nationality}
     *    .name(String | null) // nullable {@link JsonAdapter.JsonPlayer#name() name}
     *    .image(String | null) // nullable {@link JsonAdapter.JsonPlayer#image() image}
     *    .playerId(String | null) // nullable {@link JsonAdapter.JsonPlayer#playerId() playerId}
     *    .active(Boolean | null) // nullable {@link JsonAdapter.JsonPlayer#active() active}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonPlayer builder
     */
    public static ImmutableJsonPlayer.Builder builder() {
        return new ImmutableJsonPlayer.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonPlayer ImmutableJsonPlayer}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {

        /**
         * There is no initBits here, because no attribute is required. Any field left unset stays
         * null.
         */
        private String shirt;
        private String position;
        private String nationality;
        private String name;
        private String image;
        private String playerId;
        private Boolean active;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#shirt() shirt} attribute.
         * @param shirt The value for shirt (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder shirt(String shirt) {
            // No null check is made here. Passing null clears a value that was set earlier.
            this.shirt = shirt;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#position() position} attribute.
         * @param position The value for position (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder position(String position) {
            this.position = position;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#nationality() nationality} attribute.
         * @param nationality The value for nationality (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder nationality(String nationality) {
            this.nationality = nationality;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#name() name} attribute.
         * @param name The value for name (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#image() image} attribute.
         * @param image The value for image (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder image(String image) {
            this.image = image;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#playerId() playerId} attribute.
         * @param playerId The value for playerId (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder playerId(String playerId) {
            this.playerId = playerId;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonPlayer#active() active} attribute.
         * @param active The value for active (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder active(Boolean active) {
            this.active = active;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonPlayer ImmutableJsonPlayer}.
         * @return An immutable instance of JsonPlayer
         */
        public final ImmutableJsonPlayer build() {
            // This never throws. Calling build() on a fresh builder gives a player with every
            // attribute null.
            return new ImmutableJsonPlayer(shirt, position, nationality, name, image, playerId, active);
        }
    }
}
