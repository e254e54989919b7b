package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Immutable wrapper around an ordered list of comments; the list is immutable, so callers cannot
 * modify it after build.
 */
public final class ImmutableJsonNewsComments implements JsonAdapter.JsonNewsComments {
    private final ImmutableList<JsonAdapter.JsonNewsComment> newsComments;

    private ImmutableJsonNewsComments(ImmutableList<JsonAdapter.JsonNewsComment> newsComments) {
        this.newsComments = newsComments;
    }

    @Override
    public final ImmutableList<JsonAdapter.JsonNewsComment> newsComments() {
        return newsComments;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
                || (another instanceof ImmutableJsonNewsComments && equalTo((ImmutableJsonNewsComments) another));
    }

    private boolean equalTo(ImmutableJsonNewsComments another) {
        // List equality is order-sensitive: the same comments in a different order are not equal.
        return newsComments.equals(another.newsComments);
    }

    @Override
    public final int hashCode() {
        int h = 31;
        h = h * 17 + newsComments.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonNewsComments");
        helper.omitNullValues();
        return helper.add("newsComments", newsComments).toString();
    }

    /**
     * @return A new ImmutableJsonNewsComments builder
     */
    public static ImmutableJsonNewsComments.Builder builder() {
        return new ImmutableJsonNewsComments.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNewsComments ImmutableJsonNewsComments}. Initialize attributes and then invoke the {@link #build()} method
     * to create an immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * Elements accumulate in insertion order; building with none added gives an empty list,
         * not null.
         */
        private ImmutableList.Builder<JsonAdapter.JsonNewsComment> newsComments = ImmutableList.builder();

        private Builder() {
        }

        /**
         * Adds one element to {@link JsonAdapter.JsonNewsComments#newsComments() newsComments} list.
         * @param element A newsComments element
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComments.Builder addNewsComments(JsonAdapter.JsonNewsComment element) {
            // ImmutableList.Builder rejects a null element with a NullPointerException, so a null
            // comment fails here.
            this.newsComments.add(element);
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNewsComments ImmutableJsonNewsComments}.
         * @return An immutable instance of JsonNewsComments
         */
        public final ImmutableJsonNewsComments build() {
            return new ImmutableJsonNewsComments(newsComments.build());
        }
    }
}
