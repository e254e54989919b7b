package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * This class extends the JsonNotificationTargetNews base type. Its one attribute, newsId, is
 * required and non-null.
 */
public final class ImmutableJsonNotificationTargetNews extends JsonAdapter.JsonNotificationTargetNews {

    private final String newsId;

    private ImmutableJsonNotificationTargetNews(String newsId) {
        this.newsId = newsId;
    }

    /**
     * @return The value of the {@code newsId} attribute
     */
    @Override
    public final String newsId() {
        return newsId;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotificationTargetNews} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        // An instance is only ever equal to another instance of this class. Other subtypes of the
        // base type never compare equal.
        return this == other || (other instanceof ImmutableJsonNotificationTargetNews && equalTo((ImmutableJsonNotificationTargetNews) other));
    }

    private boolean equalTo(final ImmutableJsonNotificationTargetNews another) {
        // newsId can never be null here, because build() throws unless newsId(String) was called
        // with a non-null value.
        return newsId.equals(another.newsId);
    }

    /**
     * Computes a hash code from attributes: {@code newsId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The hash is 527 plus the hash of newsId, consistent with equals.
        int h = 527;
        h += newsId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotificationTargetNews} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNotificationTargetNews")
                .omitNullValues()
                .add("newsId", newsId)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotificationTargetNews ImmutableJsonNotificationTargetNews}.
     * <pre>
     * ImmutableJsonNotificationTargetNews.builder()
     *    .newsId(String) // required {@link JsonAdapter.JsonNotificationTargetNews#newsId() newsId}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonNotificationTargetNews builder
     */
    public static ImmutableJsonNotificationTargetNews.Builder builder() {
        return new ImmutableJsonNotificationTargetNews.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotificationTargetNews ImmutableJsonNotificationTargetNews}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_NEWS_ID = 0x1L;
        /**
         * The starting value is the single required bit, so build() throws until newsId(String)
         * has been called.
         */
        private long initBits = 0x1L;

        private String newsId;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotificationTargetNews#newsId() newsId} attribute.
         * @param newsId The value for newsId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder newsId(String newsId) {
            // A null value throws at once, and the bit stays set. Calling this again replaces the
            // value.
            this.newsId = Preconditions.checkNotNull(newsId, "newsId");
            initBits &= ~INIT_BIT_NEWS_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotificationTargetNews ImmutableJsonNotificationTargetNews}.
         * @return An immutable instance of JsonNotificationTargetNews
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNotificationTargetNews build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNotificationTargetNews(newsId);
        }

        private String formatRequiredAttributesMessage() {
            // When this method runs, the bit is always still set, so the list is [newsId].
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_NEWS_ID) != 0) attributes.add("newsId");
            return "Cannot build JsonNotificationTargetNews, some of required attributes are not set " + attributes;
        }
    }
}
