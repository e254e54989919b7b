package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable comment on a news item; newsId, cyvitiaId, userId, text and created are required,
 * while userName and userPhoto may be null.
 */
public final class ImmutableJsonNewsComment implements JsonAdapter.JsonNewsComment {
    private final String newsId;
    private final String cyvitiaId;
    private final String userId;
    private final String userName;
    private final String userPhoto;
    private final String text;
    private final Date created;

    private ImmutableJsonNewsComment(
            String newsId,
            String cyvitiaId,
            String userId,
            String userName,
            String userPhoto,
            String text,
            Date created) {
        this.newsId = newsId;
        this.cyvitiaId = cyvitiaId;
        this.userId = userId;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.text = text;
        // The created Date is stored by reference, so later changes to it through the caller
        // change this comment's equality and hash.
        this.created = created;
    }

    @Override
    public final String newsId() {
        return newsId;
    }

    @Override
    public final String cyvitiaId() {
        return cyvitiaId;
    }

    @Override
    public final String userId() {
        return userId;
    }

    @Override
    public final String userName() {
        return userName;
    }

    @Override
    public final String userPhoto() {
        return userPhoto;
    }

    @Override
    public final String text() {
        return text;
    }

    @Override
    public final Date created() {
        return created;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
                || (another instanceof ImmutableJsonNewsComment && equalTo((ImmutableJsonNewsComment) another));
    }

    /**
     * Required fields, text included, are compared with equals; only userName and userPhoto can be
     * null and use Objects.equal.
     */
    private boolean equalTo(ImmutableJsonNewsComment another) {
        return newsId.equals(another.newsId)
                && cyvitiaId.equals(another.cyvitiaId)
                && userId.equals(another.userId)
                && Objects.equal(userName, another.userName)
                && Objects.equal(userPhoto, another.userPhoto)
                && text.equals(another.text)
                && created.equals(another.created);
    }

    @Override
    public final int hashCode() {
        // Field order in the hash follows declaration order; changing it changes hash values but
        // not correctness, as long as equalTo covers the same fields.
        int h = 31;
        h = h * 17 + newsId.hashCode();
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + userId.hashCode();
        // Null-safe contribution: an absent userName adds 31.
        h = h * 17 + Arrays.hashCode(new Object[] { userName });
        h = h * 17 + Arrays.hashCode(new Object[] { userPhoto });
        h = h * 17 + text.hashCode();
        h = h * 17 + created.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonNewsComment");
        helper.omitNullValues();
        return helper.add("newsId", newsId)
                .add("cyvitiaId", cyvitiaId)
                .add("userId", userId)
                .add("userName", userName)
                .add("userPhoto", userPhoto)
                .add("text", text)
                .add("created", created)
                .toString();
    }

    /**
     * @return A new ImmutableJsonNewsComment builder
     */
    public static ImmutableJsonNewsComment.Builder builder() {
        return new ImmutableJsonNewsComment.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNewsComment ImmutableJsonNewsComment}. Initialize attributes and then invoke the {@link #build()} method to
     * create an immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * Five required attributes occupy bits 0x1 through 0x10, giving the start mask 0x1f.
         */
        private static final long INIT_BIT_NEWSID = 0x1L;
        private static final long INIT_BIT_SPONTLYID = 0x2L;
        private static final long INIT_BIT_USERID = 0x4L;
        private static final long INIT_BIT_TEXT = 0x8L;
        private static final long INIT_BIT_CREATED = 0x10L;
        private long initBits = 0x1fL;

        private String newsId;
        private String cyvitiaId;
        private String userId;
        private String userName;
        private String userPhoto;
        private String text;
        private Date created;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#newsId() newsId} attribute.
         * @param newsId The value for newsId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder newsId(String newsId) {
            this.newsId = Preconditions.checkNotNull(newsId, "newsId");
            initBits &= ~INIT_BIT_NEWSID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#cyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder cyvitiaId(String cyvitiaId) {
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_SPONTLYID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#userId() userId} attribute.
         * @param userId The value for userId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder userId(String userId) {
            this.userId = Preconditions.checkNotNull(userId, "userId");
            initBits &= ~INIT_BIT_USERID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#userName() userName} attribute.
         * @param userName The value for userName (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#userPhoto() userPhoto} attribute.
         * @param userPhoto The value for userPhoto (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder userPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#text() text} attribute.
         * @param text The value for text 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder text(String text) {
            // An empty string passes this check; only null is rejected.
            this.text = Preconditions.checkNotNull(text, "text");
            initBits &= ~INIT_BIT_TEXT;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNewsComment#created() created} attribute.
         * @param created The value for created 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNewsComment.Builder created(Date created) {
            this.created = Preconditions.checkNotNull(created, "created");
            initBits &= ~INIT_BIT_CREATED;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNewsComment ImmutableJsonNewsComment}.
         * @return An immutable instance of JsonNewsComment
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNewsComment build() {
            // Any of the five bits still set blocks construction with a message listing those
            // attributes.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNewsComment(newsId, cyvitiaId, userId, userName, userPhoto, text, created);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_NEWSID) != 0) attributes.add("newsId");
            if ((initBits & INIT_BIT_SPONTLYID) != 0) attributes.add("cyvitiaId");
            if ((initBits & INIT_BIT_USERID) != 0) attributes.add("userId");
            if ((initBits & INIT_BIT_TEXT) != 0) attributes.add("text");
            if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
            return "Cannot build JsonNewsComment, some of required attributes are not set " + attributes;
        }
    }
}
