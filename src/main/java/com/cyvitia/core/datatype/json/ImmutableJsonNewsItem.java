package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable wrapper holding exactly one news entry, which the Builder requires to be non-null.
 */
public final class ImmutableJsonNewsItem implements JsonAdapter.JsonNewsItem {
    private final JsonAdapter.JsonNews newsItem;

    private ImmutableJsonNewsItem(JsonAdapter.JsonNews newsItem) {
        this.newsItem = newsItem;
    }

    @Override
    public final JsonAdapter.JsonNews newsItem() {
        return newsItem;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
                || (another instanceof ImmutableJsonNewsItem && equalTo((ImmutableJsonNewsItem) another));
    }

    private boolean equalTo(ImmutableJsonNewsItem another) {
        // Equality and hash delegate entirely to the wrapped news entry.
        return newsItem.equals(another.newsItem);
    }

    @Override
    public final int hashCode() {
        int h = 31;
        h = h * 17 + newsItem.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonNewsItem");
        helper.omitNullValues();
        return helper.add("newsItem", newsItem).toString();
    }

    /**
     * @return A new ImmutableJsonNewsItem builder
     */
    public static ImmutableJsonNewsItem.Builder builder() {
        return new ImmutableJsonNewsItem.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNewsItem ImmutableJsonNewsItem}. Initialize attributes and then invoke the {@link #build()} method to create
     * an immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_NEWSITEM = 0x1L;
        /**
         * The single required attribute starts unset; build fails until newsItem has been called.
         */
        private long initBits = 0x1L;

        private JsonAdapter.JsonNews newsItem;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsItem#newsItem() newsItem} attribute.
         * @param newsItem The value for newsItem 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsItem.Builder newsItem(JsonAdapter.JsonNews newsItem) {
            // Null is rejected immediately, so the wrapped entry is never null once built.
            this.newsItem = Preconditions.checkNotNull(newsItem, "newsItem");
            initBits &= ~INIT_BIT_NEWSITEM;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNewsItem ImmutableJsonNewsItem}.
         * @return An immutable instance of JsonNewsItem
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNewsItem build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNewsItem(newsItem);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_NEWSITEM) != 0) attributes.add("newsItem");
            return "Cannot build JsonNewsItem, some of required attributes are not set " + attributes;
        }
    }
}
