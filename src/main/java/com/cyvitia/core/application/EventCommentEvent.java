/*
 * Immutable result holding the comment, event and post identifiers of one outcome, plus an
 * optional error, and built only through its nested builder. The builder keeps a bit mask of the
 * three required identifiers that are still unset. It refuses to build until the mask is zero, so
 * every built instance holds non-null identifiers. equals, hashCode and toString all read the same
 * four fields, and each of them tolerates a null error.
 */
package com.cyvitia.core.application;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class EventCommentEvent {

    private final String commentId;

    private final String eventId;

    private final String postId;

    /**
     * Nullable; it holds whatever the builder's error field held at build time, which is null
     * unless code in this package assigned it.
     */
    public final Throwable error;

    private EventCommentEvent(String commentId, String eventId, String postId, Throwable error) {
        this.commentId = commentId;
        this.eventId = eventId;
        this.postId = postId;
        this.error = error;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof EventCommentEvent)) {
            return false;
        }
        EventCommentEvent other = (EventCommentEvent) another;
        // Plain equals is enough for the identifiers because the builder rejects nulls for them;
        // only error needs the null-tolerant comparison.
        return commentId.equals(other.commentId)
                && eventId.equals(other.eventId)
                && postId.equals(other.postId)
                && com.google.common.base.Objects.equal(error, other.error);
    }

    @Override
    public final int hashCode() {
        // The hash starts at 31 and folds in each field with multiplier 17. error is wrapped in a
        // one-element array, so a null error adds Arrays.hashCode of [null], which is 31, instead
        // of throwing.
        int h = 31;
        h = h * 17 + commentId.hashCode();
        h = h * 17 + eventId.hashCode();
        h = h * 17 + postId.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{error});
        return h;
    }

    @Override
    public final String toString() {
        com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("EventPostCommentReportResult");
        // A null error is left out, so a result without an error prints only the three
        // identifiers.
        helper.omitNullValues();
        return helper.add("commentId", commentId)
                .add("eventId", eventId)
                .add("postId", postId)
                .add("error", error)
                .toString();
    }

    public static EventPostCommentReportResultBuilder builder() {
        return new EventPostCommentReportResultBuilder();
    }

    public static final class EventPostCommentReportResultBuilder {
        /**
         * Package-visible and without a setter, so only code in the same package can fill it
         * before build; otherwise the built result carries null.
         */
        Throwable error;

        private String commentId;

        private String eventId;

        private String postId;

        // One bit per required attribute that has not been set yet
        private long initBits = 7L;

        private EventPostCommentReportResultBuilder() {
        }

        public final EventPostCommentReportResultBuilder commentId(String commentId) {
            this.commentId = com.google.common.base.Preconditions.checkNotNull(commentId, "commentId");
            // Clears bit value 1 of the mask, which starts at 7 (binary 111). Setting all three
            // identifiers brings it to 0, and setting the same one twice just overwrites the
            // value.
            initBits &= ~1L;
            return this;
        }

        public final EventPostCommentReportResultBuilder eventId(String eventId) {
            this.eventId = com.google.common.base.Preconditions.checkNotNull(eventId, "eventId");
            initBits &= ~2L;
            return this;
        }

        public final EventPostCommentReportResultBuilder postId(String postId) {
            this.postId = com.google.common.base.Preconditions.checkNotNull(postId, "postId");
            initBits &= ~4L;
            return this;
        }

        public final EventCommentEvent build() {
            // Any remaining bit means a required identifier was skipped. For example, after
            // calling only commentId the mask is 6 (binary 110), so the message lists eventId and
            // postId in that order.
            if (initBits != 0L) {
                List<String> attributes = Lists.newArrayList();
                if ((initBits & 1L) != 0L) {
                    attributes.add("commentId");
                }
                if ((initBits & 2L) != 0L) {
                    attributes.add("eventId");
                }
                if ((initBits & 4L) != 0L) {
                    attributes.add("postId");
                }
                throw new IllegalStateException(
                        "Cannot build EventPostCommentReportResult, some of required attributes are not set "
                                + attributes);
            }
            return new EventCommentEvent(commentId, eventId, postId, error);
        }
    }
}
