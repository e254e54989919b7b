package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * This class extends the JsonNotificationTargetUser base type. Its one attribute, userId, is
 * required and non-null.
 */
public final class ImmutableJsonNotificationTargetUser
    extends JsonAdapter.JsonNotificationTargetUser {

    private final String userId;

    private ImmutableJsonNotificationTargetUser(String userId) {
        this.userId = userId;
    }

    /**
     * @return The value of the {@code userId} attribute
     */
    @Override
    public final String userId() {
        return userId;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotificationTargetUser} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        // An instance is equal only to another instance of this class with the same userId.
        return this == other || (other instanceof ImmutableJsonNotificationTargetUser && equalTo((ImmutableJsonNotificationTargetUser) other));
    }

    private boolean equalTo(final ImmutableJsonNotificationTargetUser another) {
        // userId can never be null here, because build() throws unless userId(String) was called
        // with a non-null value.
        return userId.equals(another.userId);
    }

    /**
     * Computes a hash code from attributes: {@code userId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The hash is 527 plus the hash of userId, consistent with equals.
        int h = 527;
        h += userId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotificationTargetUser} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNotificationTargetUser")
            .omitNullValues()
            .add("userId", userId)
            .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotificationTargetUser ImmutableJsonNotificationTargetUser}.
     * <pre>
     * ImmutableJsonNotificationTargetUser.builder()
     *    .userId(String) // required {@link JsonAdapter.JsonNotificationTargetUser#userId() userId}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonNotificationTargetUser builder
     */
    public static ImmutableJsonNotificationTargetUser.Builder builder() {
        return new ImmutableJsonNotificationTargetUser.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotificationTargetUser ImmutableJsonNotificationTargetUser}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_USER_ID = 0x1L;
        /**
         * The starting value is the single required bit, so build() throws until userId(String)
         * has been called.
         */
        private long initBits = 0x1L;

        private String userId;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotificationTargetUser#userId() userId} attribute.
         * @param userId The value for userId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder userId(String userId) {
            // A null value throws at once, and the bit stays set. Calling this again replaces the
            // value.
            this.userId = Preconditions.checkNotNull(userId, "userId");
            initBits &= ~INIT_BIT_USER_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotificationTargetUser ImmutableJsonNotificationTargetUser}.
         * @return An immutable instance of JsonNotificationTargetUser
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNotificationTargetUser build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNotificationTargetUser(userId);
        }

        private String formatRequiredAttributesMessage() {
            // When this method runs, the bit is always still set, so the list is [userId].
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
            return "Cannot build JsonNotificationTargetUser, some of required attributes are not set " + attributes;
        }
    }
}
