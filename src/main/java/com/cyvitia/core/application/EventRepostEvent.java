/*
 * Immutable result holding an event identifier and a post identifier plus an optional error, and
 * built only through its nested builder. The builder clears one bit of a two-bit mask per required
 * identifier and throws from build while any bit remains. Because of that, equals, hashCode and
 * toString can rely on non-null identifiers and only treat error as nullable.
 */
package com.cyvitia.core.application;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class EventRepostEvent {

    private final String eventId;

    private final String postId;

    /**
     * Nullable; it is copied from the builder's package-visible error field, which stays null
     * unless code in this package sets it.
     */
    public final Throwable error;

    private EventRepostEvent(String eventId, String postId, Throwable error) {
        this.eventId = eventId;
        this.postId = postId;
        this.error = error;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof EventRepostEvent)) {
            return false;
        }
        EventRepostEvent other = (EventRepostEvent) another;
        // The identifiers can use plain equals because the builder rejects nulls; error is
        // compared with a null-tolerant check.
        return eventId.equals(other.eventId)
                && postId.equals(other.postId)
                && com.google.common.base.Objects.equal(error, other.error);
    }

    @Override
    public final int hashCode() {
        // The hash starts at 31 with multiplier 17 per field. A null error is hashed through a
        // one-element array and contributes 31 rather than throwing.
        int h = 31;
        h = h * 17 + eventId.hashCode();
        h = h * 17 + postId.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{error});
        return h;
    }

    @Override
    public final String toString() {
        com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("EventPostReportResult");
        helper.omitNullValues();
        return helper.add("eventId", eventId)
                .add("postId", postId)
                .add("error", error)
                .toString();
    }

    public static EventPostReportResultBuilder builder() {
        return new EventPostReportResultBuilder();
    }

    public static final class EventPostReportResultBuilder {
        /**
         * There is no setter; code in the same package may assign this directly before build.
         */
        Throwable error;

        private String eventId;

        private String postId;

        // One bit per required attribute that has not been set yet
        private long initBits = 3L;

        private EventPostReportResultBuilder() {
        }

        public final EventPostReportResultBuilder eventId(String eventId) {
            this.eventId = com.google.common.base.Preconditions.checkNotNull(eventId, "eventId");
            // The mask starts at 3 (binary 11); eventId clears value 1 and postId clears value 2.
            initBits &= ~1L;
            return this;
        }

        public final EventPostReportResultBuilder postId(String postId) {
            this.postId = com.google.common.base.Preconditions.checkNotNull(postId, "postId");
            initBits &= ~2L;
            return this;
        }

        public final EventRepostEvent build() {
            // For example, with only postId set the mask is 1, so the exception message names just
            // eventId.
            if (initBits != 0L) {
                List<String> attributes = Lists.newArrayList();
                if ((initBits & 1L) != 0L) {
                    attributes.add("eventId");
                }
                if ((initBits & 2L) != 0L) {
                    attributes.add("postId");
                }
                throw new IllegalStateException(
                        "Cannot build EventPostReportResult, some of required attributes are not set "
                                + attributes);
            }
            return new EventRepostEvent(eventId, postId, error);
        }
    }
}
