package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * This class extends the JsonNotificationTargetTopic base type. Its one attribute, topicId, is
 * required and non-null.
 */
public final class ImmutableJsonNotificationTargetTopic extends JsonAdapter.JsonNotificationTargetTopic {

    private final String topicId;

    private ImmutableJsonNotificationTargetTopic(String topicId) {
        this.topicId = topicId;
    }

    /**
     * @return The value of the {@code topicId} attribute
     */
    @Override
    public final String topicId() {
        return topicId;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotificationTargetTopic} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        // The instanceof test makes other subtypes of the base type unequal, even when they hold
        // the same topicId.
        return this == other || (other instanceof ImmutableJsonNotificationTargetTopic && equalTo((ImmutableJsonNotificationTargetTopic) other));
    }

    private boolean equalTo(final ImmutableJsonNotificationTargetTopic another) {
        // topicId can never be null here, because build() throws unless topicId(String) was called
        // with a non-null value.
        return topicId.equals(another.topicId);
    }

    /**
     * Computes a hash code from attributes: {@code topicId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The hash is 527 plus the hash of topicId, so equal instances always hash the same.
        int h = 527;
        h += topicId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotificationTargetTopic} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNotificationTargetTopic")
                .omitNullValues()
                .add("topicId", topicId)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotificationTargetTopic ImmutableJsonNotificationTargetTopic}.
     * <pre>
     * ImmutableJsonNotificationTargetTopic.builder()
     *    .topicId(String) // required {@link JsonAdapter.JsonNotificationTargetTopic#topicId() topicId}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonNotificationTargetTopic builder
     */
    public static ImmutableJsonNotificationTargetTopic.Builder builder() {
        return new ImmutableJsonNotificationTargetTopic.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotificationTargetTopic ImmutableJsonNotificationTargetTopic}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_TOPIC_ID = 0x1L;
        /**
         * The starting value is the single required bit, so build() throws until topicId(String)
         * has cleared it.
         */
        private long initBits = 0x1L;

        private String topicId;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotificationTargetTopic#topicId() topicId} attribute.
         * @param topicId The value for topicId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder topicId(String topicId) {
            // A null value throws at once, and the bit stays set. A later call replaces the value.
            this.topicId = Preconditions.checkNotNull(topicId, "topicId");
            initBits &= ~INIT_BIT_TOPIC_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotificationTargetTopic ImmutableJsonNotificationTargetTopic}.
         * @return An immutable instance of JsonNotificationTargetTopic
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNotificationTargetTopic build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNotificationTargetTopic(topicId);
        }

        private String formatRequiredAttributesMessage() {
            // When this method runs, the bit is always still set, so the list is always [topicId].
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_TOPIC_ID) != 0) attributes.add("topicId");
            return "Cannot build JsonNotificationTargetTopic, some of required attributes are not set " + attributes;
        }
    }
}
