package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value for one chat message; instances come only from the Builder, which guarantees
 * cyvitiaId, chatId, userId and posted are non-null, while userPhoto, userName and body may be
 * null.
 */
public final class ImmutableJsonMessage implements JsonAdapter.JsonMessage {
    private final String cyvitiaId;
    private final String chatId;
    private final String userId;
    private final String userPhoto;
    private final String userName;
    private final String body;
    private final Date posted;

    private ImmutableJsonMessage(
            String cyvitiaId,
            String chatId,
            String userId,
            String userPhoto,
            String userName,
            String body,
            Date posted) {
        // Fields are stored as given; the posted Date is not copied, so a caller that later
        // mutates the same Date changes this instance's value, equality and hash.
        this.cyvitiaId = cyvitiaId;
        this.chatId = chatId;
        this.userId = userId;
        this.userPhoto = userPhoto;
        this.userName = userName;
        this.body = body;
        this.posted = posted;
    }

    @Override
    public final String cyvitiaId() {
        return cyvitiaId;
    }

    @Override
    public final String chatId() {
        return chatId;
    }

    @Override
    public final String userId() {
        return userId;
    }

    @Override
    public final String userPhoto() {
        return userPhoto;
    }

    @Override
    public final String userName() {
        return userName;
    }

    @Override
    public final String body() {
        return body;
    }

    @Override
    public final Date posted() {
        return posted;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
        || (another instanceof ImmutableJsonMessage && equalTo((ImmutableJsonMessage) another));
    }

    /**
     * Required fields are compared with equals directly because the Builder never lets them be
     * null; the optional ones go through Objects.equal so two nulls count as equal.
     */
    private boolean equalTo(ImmutableJsonMessage another) {
        return cyvitiaId.equals(another.cyvitiaId)
            && chatId.equals(another.chatId)
            && userId.equals(another.userId)
            && Objects.equal(userPhoto, another.userPhoto)
            && Objects.equal(userName, another.userName)
            && Objects.equal(body, another.body)
            && posted.equals(another.posted);
    }

    @Override
    public final int hashCode() {
        // Each field folds in as h * 17 + fieldHash starting from 31, in declaration order;
        // reordering these lines changes every hash value, so keep them aligned with equalTo.
        int h = 31;
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + chatId.hashCode();
        h = h * 17 + userId.hashCode();
        // Wrapping a possibly-null field in a one-element array gives 31 for null and 31 + hash
        // otherwise, so an absent userPhoto never throws here.
        h = h * 17 + Arrays.hashCode(new Object[] { userPhoto });
        h = h * 17 + Arrays.hashCode(new Object[] { userName });
        h = h * 17 + Arrays.hashCode(new Object[] { body });
        h = h * 17 + posted.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonMessage");
        // Null optional fields are left out of the text, so a message with no body prints without
        // a body entry at all.
        helper.omitNullValues();
        return helper.add("cyvitiaId", cyvitiaId)
            .add("chatId", chatId)
            .add("userId", userId)
            .add("userPhoto", userPhoto)
            .add("userName", userName)
            .add("body", body)
            .add("posted", posted)
            .toString();
    }

    /**
     * @return A new ImmutableJsonMessage builder
     */
    public static ImmutableJsonMessage.Builder builder() {
        return new ImmutableJsonMessage.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonMessage ImmutableJsonMessage}. Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * Each required attribute owns one bit; together they make 0xf, the starting value of
         * initBits.
         */
        private static final long INIT_BIT_SPONTLYID = 0x1L;
        private static final long INIT_BIT_CHATID = 0x2L;
        private static final long INIT_BIT_USERID = 0x4L;
        private static final long INIT_BIT_POSTED = 0x8L;
        /**
         * A set bit means that attribute is still missing; setters clear their bit and build
         * succeeds only once all four are cleared.
         */
        private long initBits = 0xfL;

        private String cyvitiaId;
        private String chatId;
        private String userId;
        private String userPhoto;
        private String userName;
        private String body;
        private Date posted;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#cyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder cyvitiaId(String cyvitiaId) {
            // Null is rejected at set time with a NullPointerException naming the attribute, so
            // build never sees a null required field.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_SPONTLYID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#chatId() chatId} attribute.
         * @param chatId The value for chatId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder chatId(String chatId) {
            this.chatId = Preconditions.checkNotNull(chatId, "chatId");
            initBits &= ~INIT_BIT_CHATID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#userId() userId} attribute.
         * @param userId The value for userId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder userId(String userId) {
            this.userId = Preconditions.checkNotNull(userId, "userId");
            initBits &= ~INIT_BIT_USERID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#userPhoto() userPhoto} attribute.
         * @param userPhoto The value for userPhoto 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder userPhoto(String userPhoto) {
            // Optional attribute: null is accepted and no init bit is tracked, so it may be left
            // unset.
            this.userPhoto = userPhoto;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#userName() userName} attribute.
         * @param userName The value for userName 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#body() body} attribute.
         * @param body The value for body 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder body(String body) {
            this.body = body;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMessage#posted() posted} attribute.
         * @param posted The value for posted 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMessage.Builder posted(Date posted) {
            this.posted = Preconditions.checkNotNull(posted, "posted");
            initBits &= ~INIT_BIT_POSTED;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonMessage ImmutableJsonMessage}.
         * @return An immutable instance of JsonMessage
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonMessage build() {
            // Any remaining bit means a required setter was never called; calling a setter twice
            // just overwrites the value and keeps its bit cleared.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonMessage(cyvitiaId, chatId, userId, userPhoto, userName, body, posted);
        }

        /**
         * Lists missing names in bit order; with only chatId and posted set, it reports
         * [cyvitiaId, userId].
         */
        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_SPONTLYID) != 0) attributes.add("cyvitiaId");
            if ((initBits & INIT_BIT_CHATID) != 0) attributes.add("chatId");
            if ((initBits & INIT_BIT_USERID) != 0) attributes.add("userId");
            if ((initBits & INIT_BIT_POSTED) != 0) attributes.add("posted");
            return "Cannot build JsonMessage, some of required attributes are not set " + attributes;
        }
    }
}
