package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * This holds the notifications in the order they were added. The list can be empty, but the field
 * is never null.
 */
public final class ImmutableJsonNotifications implements JsonAdapter.JsonNotifications {

    private final ImmutableList<JsonAdapter.JsonNotification> notifications;

    private ImmutableJsonNotifications(ImmutableList<JsonAdapter.JsonNotification> notifications) {
        this.notifications = notifications;
    }

    /**
     * @return The value of the {@code notifications} attribute
     */
    @Override
    public final ImmutableList<JsonAdapter.JsonNotification> notifications() {
        return notifications;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotifications} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        // Equality compares the lists element by element, in order, so the same notifications in a
        // different order are not equal.
        return this == other || (other instanceof ImmutableJsonNotifications && equalTo((ImmutableJsonNotifications) other));
    }

    private boolean equalTo(final ImmutableJsonNotifications another) {
        return notifications.equals(another.notifications);
    }

    /**
     * Computes a hash code from attributes: {@code notifications}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        int h = 527;
        // The result is 527 plus the list hash, and the list hash depends on element order.
        h += notifications.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotifications} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNotifications")
            .omitNullValues()
            .add("notifications", notifications)
            .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotifications ImmutableJsonNotifications}.
     * @return A new ImmutableJsonNotifications builder
     */
    public static ImmutableJsonNotifications.Builder builder() {
        return new ImmutableJsonNotifications.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotifications ImmutableJsonNotifications}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {

        /**
         * The list builder starts empty, so calling build() with nothing added gives an empty
         * list.
         */
        private ImmutableList.Builder<JsonAdapter.JsonNotification> notifications =
            ImmutableList.builder();

        private Builder() {
        }

        /**
         * Adds one element to {@link JsonAdapter.JsonNotifications#notifications() notifications} list.
         * @param notifications A notifications element
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder addNotifications(JsonAdapter.JsonNotification notifications) {
            // ImmutableList.Builder rejects a null element at once. Duplicates are kept.
            this.notifications.add(notifications);
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotifications ImmutableJsonNotifications}.
         * @return An immutable instance of JsonNotifications
         */
        public final ImmutableJsonNotifications build() {
            // Each build() call takes a snapshot of the elements added so far. Later additions do
            // not change instances that were already built.
            return new ImmutableJsonNotifications(notifications.build());
        }
    }
}
