package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

/**
 * Every attribute is required and non-null, which the builder enforces. That is why equals and
 * hashCode dereference fields directly, with no null guard.
 */
public final class ImmutableJsonNotification implements JsonAdapter.JsonNotification {

    private final String cyvitiaId;
    private final String userId;
    private final String image;
    private final String text;
    private final Date updated;
    private final JsonAdapter.JsonNotificationTarget.TYPE type;
    private final JsonAdapter.JsonNotificationTarget targets;
    private final Boolean isRead;

    private ImmutableJsonNotification(
            String cyvitiaId,
            String userId,
            String image,
            String text,
            Date updated,
            JsonAdapter.JsonNotificationTarget.TYPE type,
            JsonAdapter.JsonNotificationTarget targets,
            Boolean isRead) {
        this.cyvitiaId = cyvitiaId;
        this.userId = userId;
        this.image = image;
        this.text = text;
        this.updated = updated;
        this.type = type;
        this.targets = targets;
        // The Date is stored as the same reference that was passed to the builder, so changing
        // that Date later would change this value and its hash code.
        this.isRead = isRead;
    }

    /**
     * @return The value of the {@code cyvitiaId} attribute
     */
    @Override
    public final String cyvitiaId() {
        return cyvitiaId;
    }

    /**
     * @return The value of the {@code userId} attribute
     */
    @Override
    public final String userId() {
        return userId;
    }

    /**
     * @return The value of the {@code image} attribute
     */
    @Override
    public final String image() {
        return image;
    }

    /**
     * @return The value of the {@code text} attribute
     */
    @Override
    public final String text() {
        return text;
    }

    /**
     * @return The value of the {@code updated} attribute
     */
    @Override
    public final Date updated() {
        return updated;
    }

    /**
     * @return The value of the {@code type} attribute
     */
    @Override
    public final JsonAdapter.JsonNotificationTarget.TYPE type() {
        return type;
    }

    /**
     * @return The value of the {@code targets} attribute
     */
    @Override
    public final JsonAdapter.JsonNotificationTarget targets() {
        return targets;
    }

    /**
     * @return The value of the {@code isRead} attribute
     */
    @Override
    public final Boolean isRead() {
        return isRead;
    }

    /**
     * This instance is equal to all instances of {@code ImmutableJsonNotification} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(final Object other) {
        return this == other || (other instanceof ImmutableJsonNotification && equalTo((ImmutableJsonNotification) other));
    }

    private boolean equalTo(final ImmutableJsonNotification another) {
        // This only holds because build() refuses to create an instance with any attribute unset.
        // If a field were made optional, this line would throw NullPointerException.
        return cyvitiaId.equals(another.cyvitiaId)
                && userId.equals(another.userId)
                && image.equals(another.image)
                && text.equals(another.text)
                && updated.equals(another.updated)
                && type.equals(another.type)
                && targets.equals(another.targets)
                && isRead.equals(another.isRead);
    }

    /**
     * Computes a hash code from attributes: {@code cyvitiaId}, {@code userId}, {@code image}, {@code text}, {@code updated}, {@code type}, {@code targets}, {@code isRead}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        int h = 527;
        // Each later attribute is folded in as h = h * 17 + hash. Integer overflow wraps around
        // silently, which is harmless for a hash code.
        h += cyvitiaId.hashCode();
        h = h * 17 + userId.hashCode();
        h = h * 17 + image.hashCode();
        h = h * 17 + text.hashCode();
        h = h * 17 + updated.hashCode();
        h = h * 17 + type.hashCode();
        h = h * 17 + targets.hashCode();
        h = h * 17 + isRead.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code JsonNotification} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        // omitNullValues never removes anything here, because no field can be null.
        return MoreObjects.toStringHelper("JsonNotification")
                .omitNullValues()
                .add("cyvitiaId", cyvitiaId)
                .add("userId", userId)
                .add("image", image)
                .add("text", text)
                .add("updated", updated)
                .add("type", type)
                .add("targets", targets)
                .add("isRead", isRead)
                .toString();
    }

    /**
     * Creates a builder for {@link ImmutableJsonNotification ImmutableJsonNotification}.
     * <pre>
     * ImmutableJsonNotification.builder()
     *    .cyvitiaId(String) // required {@link JsonAdapter.JsonNotification#cyvitiaId() cyvitiaId}
     *    .userId(String) // required {@link JsonAdapter.JsonNotification#userId() userId}
     *    .image(String) // required {@link JsonAdapter.JsonNotification#image() image}
     *    .text(String) // required {@link JsonAdapter.JsonNotification#text() text}
     *    .updated(Date) // required {@link JsonAdapter.JsonNotification#updated() updated}
     *    .type(JsonAdapter.JsonNotificationTarget.TYPE) // required {@link JsonAdapter.JsonNotification#type() type}
     *    .targets(com.cyvitia.core.datatype.json.JsonAdapter.JsonNotificationTarget) // required {@link JsonAdapter.JsonNotification#targets() targets}
     *    .isRead(Boolean) // required {@link JsonAdapter.JsonNotification#isRead() isRead}
     *    .build();
     * </pre>
     * @return A new ImmutableJsonNotification builder
     */
    public static ImmutableJsonNotification.Builder builder() {
        return new ImmutableJsonNotification.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNotification ImmutableJsonNotification}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * There is one bit per required attribute, and each setter clears its own bit. When adding
         * an attribute, give it the next free bit and add that bit to the initial mask.
         */
        private static final long INIT_BIT_CYVITIA_ID = 0x1L;
        private static final long INIT_BIT_USER_ID = 0x2L;
        private static final long INIT_BIT_IMAGE = 0x4L;
        private static final long INIT_BIT_TEXT = 0x8L;
        private static final long INIT_BIT_UPDATED = 0x10L;
        private static final long INIT_BIT_TYPE = 0x20L;
        private static final long INIT_BIT_TARGETS = 0x40L;
        private static final long INIT_BIT_IS_READ = 0x80L;
        /**
         * 0xff is all eight required bits set, 0x1 through 0x80. The value reaches zero only after
         * every setter has been called at least once.
         */
        private long initBits = 0xffL;

        private String cyvitiaId;
        private String userId;
        private String image;
        private String text;
        private Date updated;
        private JsonAdapter.JsonNotificationTarget.TYPE type;
        private JsonAdapter.JsonNotificationTarget targets;
        private Boolean isRead;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#cyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder cyvitiaId(String cyvitiaId) {
            // A null value is rejected here, and its bit stays set. Calling a setter again
            // replaces the value, and clearing an already cleared bit has no effect.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_CYVITIA_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#userId() userId} attribute.
         * @param userId The value for userId
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder userId(String userId) {
            this.userId = Preconditions.checkNotNull(userId, "userId");
            initBits &= ~INIT_BIT_USER_ID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#image() image} attribute.
         * @param image The value for image
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder image(String image) {
            this.image = Preconditions.checkNotNull(image, "image");
            initBits &= ~INIT_BIT_IMAGE;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#text() text} attribute.
         * @param text The value for text
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder text(String text) {
            this.text = Preconditions.checkNotNull(text, "text");
            initBits &= ~INIT_BIT_TEXT;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#updated() updated} attribute.
         * @param updated The value for updated
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder updated(Date updated) {
            this.updated = Preconditions.checkNotNull(updated, "updated");
            initBits &= ~INIT_BIT_UPDATED;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#type() type} attribute.
         * @param type The value for type
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder type(JsonAdapter.JsonNotificationTarget.TYPE type) {
            this.type = Preconditions.checkNotNull(type, "type");
            initBits &= ~INIT_BIT_TYPE;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#targets() targets} attribute.
         * @param targets The value for targets
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder targets(JsonAdapter.JsonNotificationTarget targets) {
            this.targets = Preconditions.checkNotNull(targets, "targets");
            initBits &= ~INIT_BIT_TARGETS;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNotification#isRead() isRead} attribute.
         * @param isRead The value for isRead
         * @return {@code this} builder for use in a chained invocation
         */
        public final Builder isRead(Boolean isRead) {
            this.isRead = Preconditions.checkNotNull(isRead, "isRead");
            initBits &= ~INIT_BIT_IS_READ;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNotification ImmutableJsonNotification}.
         * @return An immutable instance of JsonNotification
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNotification build() {
            // A nonzero value means at least one required setter was never called. The builder
            // fails here instead of building an instance with null fields.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNotification(cyvitiaId, userId, image, text, updated, type, targets, isRead);
        }

        private String formatRequiredAttributesMessage() {
            // The attribute names are listed in declaration order, and only the ones still unset
            // are included. For example, initBits 0x5 gives [cyvitiaId, image].
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
            if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
            if ((initBits & INIT_BIT_IMAGE) != 0) attributes.add("image");
            if ((initBits & INIT_BIT_TEXT) != 0) attributes.add("text");
            if ((initBits & INIT_BIT_UPDATED) != 0) attributes.add("updated");
            if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
            if ((initBits & INIT_BIT_TARGETS) != 0) attributes.add("targets");
            if ((initBits & INIT_BIT_IS_READ) != 0) attributes.add("isRead");
            return "Cannot build JsonNotification, some of required attributes are not set " + attributes;
        }
    }
}
