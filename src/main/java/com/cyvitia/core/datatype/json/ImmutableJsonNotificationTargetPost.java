package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Both attributes are required and non-null. Two targets are equal only when postId and eventId
 * both match.
 */
public final class ImmutableJsonNotificationTargetPost
    extends JsonAdapter.JsonNotificationTargetPost {

    private final String postId;
    private final String eventId;

    private ImmutableJsonNotificationTargetPost(
            String postId,
            String eventId) {
        this.postId = postId;
        this.eventId = eventId;
    }

    /**
     * @return The value of the {@code postId} attribute
     */
    @Override
    public final String postId() {
        return postId;
    }

    /**
     * @return The value of the {@code eventId} attribute
     */
    @Override
    public final String eventId() {
        return eventId;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotificationTargetPost} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        return this == other || (other instanceof ImmutableJsonNotificationTargetPost && equalTo((ImmutableJsonNotificationTargetPost) other));
    }

    private boolean equalTo(final ImmutableJsonNotificationTargetPost another) {
        // Both fields are non-null after build(), so they can be compared with equals and no null
        // check.
        return postId.equals(another.postId)
            && eventId.equals(another.eventId);
    }

    /**
     * Computes a hash code from attributes: {@code postId}, {@code eventId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The two hashes are combined in order, giving (527 + postId hash) * 17 + eventId hash.
        // Swapping the two values usually changes the result.
        int h = 527;
        h += postId.hashCode();
        h = h * 17 + eventId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotificationTargetPost} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNotificationTargetPost")
            .omitNullValues()
            .add("postId", postId)
            .add("eventId", eventId)
            .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotificationTargetPost ImmutableJsonNotificationTargetPost}.
     * <pre>
     * ImmutableJsonNotificationTargetPost.builder()
     *    .postId(String) // required {@link JsonAdapter.JsonNotificationTargetPost#postId() postId}
     *    .eventId(String) // required {@link JsonAdapter.JsonNotificationTargetPost#eventId() eventId}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonNotificationTargetPost builder
     */
    public static ImmutableJsonNotificationTargetPost.Builder builder() {
        return new ImmutableJsonNotificationTargetPost.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotificationTargetPost ImmutableJsonNotificationTargetPost}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_POST_ID = 0x1L;
        private static final long INIT_BIT_EVENT_ID = 0x2L;
        /**
         * 0x3 is both required bits set, 0x1 for postId and 0x2 for eventId.
         */
        private long initBits = 0x3L;

        private String postId;
        private String eventId;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotificationTargetPost#postId() postId} attribute.
         * @param postId The value for postId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder postId(String postId) {
            this.postId = Preconditions.checkNotNull(postId, "postId");
            // Clears only the postId bit, so the eventId bit still blocks build() until
            // eventId(String) is called.
            initBits &= ~INIT_BIT_POST_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotificationTargetPost#eventId() eventId} attribute.
         * @param eventId The value for eventId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder eventId(String eventId) {
            this.eventId = Preconditions.checkNotNull(eventId, "eventId");
            initBits &= ~INIT_BIT_EVENT_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotificationTargetPost ImmutableJsonNotificationTargetPost}.
         * @return An immutable instance of JsonNotificationTargetPost
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNotificationTargetPost build() {
            // Calling just one of the two setters leaves initBits at 0x1 or 0x2, and build()
            // throws.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNotificationTargetPost(postId, eventId);
        }

        private String formatRequiredAttributesMessage() {
            // For example, initBits 0x2 gives the list [eventId], and 0x3 gives [postId, eventId].
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_POST_ID) != 0) attributes.add("postId");
            if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
            return "Cannot build JsonNotificationTargetPost, some of required attributes are not set " + attributes;
        }
    }
}
