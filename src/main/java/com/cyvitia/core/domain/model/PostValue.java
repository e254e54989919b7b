package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable Reaction. user, created, type, event and cyvitiaId are required and never null; every
 * other attribute may be null.
 */
public final class PostValue implements
Reaction {
    private final Long id;
    private final User2 user;
    private final Uri photo;
    private final Boolean isLiked;
    private final Date created;
    private final EventPostBase.TYPE type;
    private final Event event;
    private final String text;
    private final TypeUriMap typeUriMap;
    private final String cyvitiaId;
    private final Integer numberOfLikes;
    private final Integer numberOfComments;
    private final Integer numberOfShares;

    private PostValue(
            Long id,
            User2 user,
            Uri photo,
            Boolean isLiked,
            Date created,
            EventPostBase.TYPE type,
            Event event,
            String text,
            TypeUriMap typeUriMap,
            String cyvitiaId,
            Integer numberOfLikes,
            Integer numberOfComments,
            Integer numberOfShares) {
        this.id = id;
        this.user = user;
        this.photo = photo;
        this.isLiked = isLiked;
        this.created = created;
        this.type = type;
        this.event = event;
        this.text = text;
        this.typeUriMap = typeUriMap;
        this.cyvitiaId = cyvitiaId;
        this.numberOfLikes = numberOfLikes;
        this.numberOfComments = numberOfComments;
        this.numberOfShares = numberOfShares;
    }

    /**
     * This instance is equal to all instances of {@code PostValue} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof PostValue
                && equalTo((PostValue) another);
    }

    /**
     * Required attributes are compared with their own equals, and nullable ones with
     * Objects.equal. event equality is delegated to Event.equals. typeUriMap is not compared, and
     * hashCode leaves it out as well, so equal values still hash alike.
     */
    private boolean equalTo(PostValue another) {
        return Objects.equal(id, another.id)
                && user.equals(another.user)
                && Objects.equal(photo, another.photo)
                && Objects.equal(isLiked, another.isLiked)
                && created.equals(another.created)
                && type.equals(another.type)
                && event.equals(another.event)
                && Objects.equal(text, another.text)
                && cyvitiaId.equals(another.cyvitiaId)
                && Objects.equal(numberOfLikes, another.numberOfLikes)
                && Objects.equal(numberOfComments, another.numberOfComments)
                && Objects.equal(numberOfShares, another.numberOfShares);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code user}, {@code photo}, {@code isLiked}, {@code created}, {@code type}, {@code event}, {@code text}, {@code cyvitiaId}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // Attributes are folded in the same order as equalTo. A null optional attribute adds 31
        // through the one-element array. h * 17 wraps on overflow, which hashing tolerates.
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + user.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{photo});
        h = h * 17 + Arrays.hashCode(new Object[]{isLiked});
        h = h * 17 + created.hashCode();
        h = h * 17 + type.hashCode();
        h = h * 17 + event.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{text});
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfComments});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
        return h;
    }

    /**
     * Prints the immutable value {@code Post} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("Post");
        // Null optional attributes are skipped. typeUriMap never appears.
        helper.omitNullValues();
        helper.add("id", id);
        helper.add("user", user);
        helper.add("photo", photo);
        helper.add("isLiked", isLiked);
        helper.add("created", created);
        helper.add("type", type);
        helper.add("event", event);
        helper.add("text", text);
        helper.add("cyvitiaId", cyvitiaId);
        helper.add("numberOfLikes", numberOfLikes);
        helper.add("numberOfComments", numberOfComments);
        helper.add("numberOfShares", numberOfShares);
        return helper.toString();
    }

    /**
     * Creates a builder for {@link PostValue PostValue}.
     * @return A new Post builder
     */
    public static PostBuilder builder() {
        return new PostBuilder();
    }

    /**
     * Method {@link #getEventId()} returns the unique identifier of the post.
     *
     * @return the unique identifier of the post
     */
    @Override
    public final Long getEventId() {
        // Returns id, which the builder never requires, so this can be null.
        return id;
    }

    /**
     * Returns the {@code User} who created the post.
     * @return The value of the {@code user} attribute
     */
    @Override
    public final User2 getAuthor() {
        return user;
    }

    /**
     * @return The value of the {@code photo} attribute
     */
    @Override
    public final Uri getLinkUri() {
        return photo;
    }

    /**
     * @return The value of the {@code isLiked} attribute
     */
    @Override
    public final Boolean isPublished() {
        return isLiked;
    }

    /**
     * @return The value of the {@code created} attribute
     */
    @Override
    public final Date getDate() {
        return created;
    }

    /**
     * @return The value of the {@code type} attribute
     */
    @Override
    public final EventPostBase.TYPE getType() {
        return type;
    }

    /**
     * The {@code PostValue} is associated with one {@code Event}.
     * @return The value of the {@code event} attribute
     */
    @Override
    public final Event getEvent() {
        return event;
    }

    /**
     * The method {@link #getText()} returns the text of the Post.
     *
     * @return the text of the Post.
     */
    @Override
    public final String getText() {
        return text;
    }

    /**
     * The method {@link #getTypeUriMap()} returns the type-to-URI map of the post.
     *
     * @return the type-to-URI map of the post.
     */
    @Override
    public final TypeUriMap getTypeUriMap() {
        return typeUriMap;
    }

    /**
     * The method {@link #getCyvitiaId()} returns the unique string identifying the post.
     *
     * @return the unique string identifying the post.
     */
    @Override
    public final String getCyvitiaId() {
        return cyvitiaId;
    }

    /**
     * Method {@link #getNumberOfLikes()} returns the number of up-votes on the
     * post.
     *
     * @return the number of up-votes on the post
     */
    @Override
    public final Integer getNumberOfLikes() {
        return numberOfLikes;
    }

    /**
     * Method {@link #getNumberOfComments()} returns the number of comments on
     * the post.
     *
     * @return the number of comments on the post
     */
    @Override
    public final Integer getNumberOfComments() {
        return numberOfComments;
    }

    /**
     * Method {@link #getNumberOfShares()} returns the number of shares on the
     * post.
     *
     * @return the number of shares on the post
     */
    @Override
    public final Integer getNumberOfShares() {
        return numberOfShares;
    }

    /**
     * Builds instances of type {@link PostValue PostValue}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code PostBuilder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class PostBuilder {
        private static final long INIT_BIT_USER = 0x1L;
        private static final long INIT_BIT_CREATED = 0x2L;
        private static final long INIT_BIT_TYPE = 0x4L;
        private static final long INIT_BIT_EVENT = 0x8L;
        private static final long INIT_BIT_CYVITIA_ID = 0x10L;
        /**
         * 0x1f sets five bits: 0x1 user, 0x2 created, 0x4 type, 0x8 event, 0x10 cyvitiaId. For
         * example, if only setUser and setType ran, 0x1a remains and build reports [created,
         * event, cyvitiaId].
         */
        private long initBits = 0x1fL;

        /**
         * Optional public fields are assigned directly, with no bit and no null check. Any left
         * unset reaches the value as null.
         */
        public Long id;
        private User2 user;
        public Uri photo;
        public Boolean isLiked;
        private Date created;
        private EventPostBase.TYPE type;
        private Event event;
        public String text;
        public TypeUriMap typeUriMap;
        private String cyvitiaId;
        public Integer numberOfLikes;
        public Integer numberOfComments;
        public Integer numberOfShares;

        private PostBuilder() {

        }

        /**
         * Initializes the value for the {@link PostValue#getAuthor() user} attribute.
         * @param user The value for user
         */
        public final PostBuilder setUser(User2 user) {
            // A null argument throws a NullPointerException before the bit is cleared, so the
            // builder's state is unchanged. Repeated calls overwrite the value.
            this.user = Preconditions.checkNotNull(user, "user");
            initBits &= ~INIT_BIT_USER;
            return this;
        }

        /**
         * Initializes the value for the {@link PostValue#getDate() created} attribute.
         * @param created The value for created
         */
        public final PostBuilder setCreated(Date created) {
            this.created = Preconditions.checkNotNull(created, "created");
            initBits &= ~INIT_BIT_CREATED;
            return this;
        }

        /**
         * Initializes the value for the {@link PostValue#getType() type} attribute.
         * @param type The value for type
         */
        public final PostBuilder setType(EventPostBase.TYPE type) {
            this.type = Preconditions.checkNotNull(type, "type");
            initBits &= ~INIT_BIT_TYPE;
            return this;
        }

        /**
         * Initializes the value for the {@link PostValue#getEvent() event} attribute.
         * @param event The value for event
         */
        public final PostBuilder setEvent(Event event) {
            this.event = Preconditions.checkNotNull(event, "event");
            initBits &= ~INIT_BIT_EVENT;
            return this;
        }

        /**
         * Initializes the value for the {@link PostValue#getCyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId
         */
        public final PostBuilder setCyvitiaId(String cyvitiaId) {
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_CYVITIA_ID;
            return this;
        }

        /**
         * Copies every attribute of the given post; null optional values are copied as null.
         * @param instance The post from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final PostBuilder setValues(PostBase instance) {
            Preconditions.checkNotNull(instance, "instance");
            id = instance.getEventId();
            setUser(instance.getAuthor());
            photo = instance.getLinkUri();
            isLiked = instance.isPublished();
            setCreated(instance.getDate());
            setType(instance.getType());
            setEvent(instance.getEvent());
            text = instance.getText();
            typeUriMap = instance.getTypeUriMap();
            setCyvitiaId(instance.getCyvitiaId());
            numberOfLikes = instance.getNumberOfLikes();
            numberOfComments = instance.getNumberOfComments();
            numberOfShares = instance.getNumberOfShares();
            return this;
        }

        /**
         * Builds a new {@link PostValue PostValue}.
         * @return An immutable instance of Post
         * @throws IllegalStateException if any required attributes are missing
         */
        public final PostValue build() {
            // A bit still set means a required setter was never called. Nothing is constructed,
            // and the message names each missing attribute in bit order.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            // The argument order must match the private constructor. text and cyvitiaId are both
            // String, and the three counts are all Integer, so swapping two of them would still
            // compile.
            return new PostValue(
                    id,
                    user,
                    photo,
                    isLiked,
                    created,
                    type,
                    event,
                    text,
                    typeUriMap,
                    cyvitiaId,
                    numberOfLikes,
                    numberOfComments,
                    numberOfShares);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_USER) != 0) attributes.add("user");
            if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
            if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
            if ((initBits & INIT_BIT_EVENT) != 0) attributes.add("event");
            if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
            return "Cannot build Post, some of required attributes are not set " + attributes;
        }
    }
}
