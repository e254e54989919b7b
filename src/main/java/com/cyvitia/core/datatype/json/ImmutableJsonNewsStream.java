package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

public final class ImmutableJsonNewsStream implements JsonAdapter.JsonNewsStream {

    private final ImmutableList<JsonAdapter.JsonNews> newsStream;

    private ImmutableJsonNewsStream(
            ImmutableList<JsonAdapter.JsonNews> newsStream) {
        this.newsStream = newsStream;
    }

    /**
     * @return The value of the {@code newsStream} attribute
     */
    @Override
    public final ImmutableList<JsonAdapter.JsonNews> newsStream() {
        return newsStream;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNewsStream} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        // The instanceof test makes any other implementation of JsonNewsStream unequal, even if
        // its list holds the same elements.
        return this == other || (other instanceof ImmutableJsonNewsStream && equalTo((ImmutableJsonNewsStream) other));
    }

    private boolean equalTo(final ImmutableJsonNewsStream another) {
        return newsStream.equals(another.newsStream);
    }

    /**
     * Computes a hash code from attributes: {@code newsStream}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The seed 527 is 17 * 31, the same as in the other value classes. With one attribute the
        // result is 527 plus the list hash, so an empty list gives 528.
        int h = 527;
        h += newsStream.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNewsStream} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNewsStream")
            .omitNullValues()
            .add("newsStream", newsStream)
            .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNewsStream ImmutableJsonNewsStream}.
     * @return A new ImmutableJsonNewsStream builder
     */
    public static ImmutableJsonNewsStream.Builder builder() {
        return new ImmutableJsonNewsStream.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNewsStream ImmutableJsonNewsStream}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {

        /**
         * The list builder starts empty, so calling build() with nothing added gives an empty
         * stream rather than null.
         */
        private ImmutableList.Builder<JsonAdapter.JsonNews> newsStream =
            ImmutableList.builder();

        private Builder() {
        }

        /**
         * Adds one element to {@link JsonAdapter.JsonNewsStream#newsStream() newsStream} list.
         * @param newsStream A newsStream element
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder addNewsStream(JsonAdapter.JsonNews newsStream) {
            // ImmutableList.Builder rejects null elements, so a null entry throws here rather than
            // at build(). Duplicates are kept in the order they were added.
            this.newsStream.add(newsStream);
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNewsStream ImmutableJsonNewsStream}.
         * @return An immutable instance of JsonNewsStream
         */
        public final ImmutableJsonNewsStream build() {
            // Each build() call takes a snapshot of the elements added so far. Elements added
            // later do not change instances that were already built.
            return new ImmutableJsonNewsStream(newsStream.build());
        }
    }
}
