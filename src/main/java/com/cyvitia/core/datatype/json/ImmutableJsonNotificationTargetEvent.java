package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * This class extends the JsonNotificationTargetEvent base type rather than implementing an
 * interface. Its only attribute is required and non-null.
 */
public final class ImmutableJsonNotificationTargetEvent extends JsonAdapter.JsonNotificationTargetEvent {

    private final String eventId;

    private ImmutableJsonNotificationTargetEvent(String eventId) {
        this.eventId = eventId;
    }

    /**
     * @return The value of the {@code eventId} attribute
     */
    @Override
    public final String eventId() {
        return eventId;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotificationTargetEvent} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        // The instanceof test means another subtype of the base class is never equal to this one,
        // even with the same eventId.
        return this == other || (other instanceof ImmutableJsonNotificationTargetEvent && equalTo((ImmutableJsonNotificationTargetEvent) other));
    }

    private boolean equalTo(final ImmutableJsonNotificationTargetEvent another) {
        // eventId can never be null here, because build() throws unless eventId(String) was called
        // with a non-null value.
        return eventId.equals(another.eventId);
    }

    /**
     * Computes a hash code from attributes: {@code eventId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // The hash is 527 plus the hash of eventId, so instances with equal ids hash the same.
        int h = 527;
        h += eventId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotificationTargetEvent} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("JsonNotificationTargetEvent")
                .omitNullValues()
                .add("eventId", eventId)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotificationTargetEvent ImmutableJsonNotificationTargetEvent}.
     * <pre>
     * ImmutableJsonNotificationTargetEvent.builder()
     *    .eventId(String) // required {@link JsonAdapter.JsonNotificationTargetEvent#eventId() eventId}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonNotificationTargetEvent builder
     */
    public static ImmutableJsonNotificationTargetEvent.Builder builder() {
        return new ImmutableJsonNotificationTargetEvent.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotificationTargetEvent ImmutableJsonNotificationTargetEvent}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        private static final long INIT_BIT_EVENT_ID = 0x1L;
        /**
         * The starting value is the single required bit, so build() fails until eventId(String)
         * has cleared it.
         */
        private long initBits = 0x1L;

        private String eventId;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotificationTargetEvent#eventId() eventId} attribute.
         * @param eventId The value for eventId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder eventId(String eventId) {
            // A null value throws at once, and the bit stays set. A later call replaces the value.
            this.eventId = Preconditions.checkNotNull(eventId, "eventId");
            initBits &= ~INIT_BIT_EVENT_ID;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotificationTargetEvent ImmutableJsonNotificationTargetEvent}.
         * @return An immutable instance of JsonNotificationTargetEvent
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNotificationTargetEvent build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNotificationTargetEvent(eventId);
        }

        private String formatRequiredAttributesMessage() {
            // With only one attribute, the missing list is always [eventId] when this method runs.
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
            return "Cannot build JsonNotificationTargetEvent, some of required attributes are not set " + attributes;
        }
    }
}
