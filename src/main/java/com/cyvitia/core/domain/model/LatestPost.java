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
 * Immutable post value built only through LatestPostBuilder. user, created, type, event,
 * cyvitiaId, latestDate and latestType are required by the builder; the other fields may be null.
 */
public final class LatestPost implements ModelContracts.AlbumModel {
    private final Long id;
    private final User2 user;
    private final Uri photo;
    private final Boolean isLiked;
    private final Date created;
    private final EventPostBase.TYPE type;
    private final Event event;
    private final String text;
    private final TypeUriMap uriMap;
    private final String cyvitiaId;
    private final Integer numberOfLikes;
    private final Integer numberOfComments;
    private final Integer numberOfShares;
    private final Date latestDate;
    private final int latestType;

    private LatestPost(Long id, User2 user, Uri photo, Boolean isLiked, Date created, EventPostBase.TYPE type,
            Event event, String text, TypeUriMap uriMap, String cyvitiaId, Integer numberOfLikes,
            Integer numberOfComments, Integer numberOfShares, Date latestDate, int latestType) {
        this.id = id;
        this.user = user;
        this.photo = photo;
        this.isLiked = isLiked;
        this.created = created;
        this.type = type;
        this.event = event;
        this.text = text;
        this.uriMap = uriMap;
        this.cyvitiaId = cyvitiaId;
        this.numberOfLikes = numberOfLikes;
        this.numberOfComments = numberOfComments;
        this.numberOfShares = numberOfShares;
        this.latestDate = latestDate;
        this.latestType = latestType;
    }

    @Override
    public final Long getEventId() {
        return id;
    }

    @Override
    public final User2 getAuthor() {
        return user;
    }

    @Override
    public final Uri getLinkUri() {
        return photo;
    }

    /**
     * Returns the isLiked field; mergeFrom fills that field from the source's isPublished(), so
     * the two names refer to one value.
     */
    @Override
    public final Boolean isPublished() {
        return isLiked;
    }

    @Override
    public final Date getDate() {
        return created;
    }

    @Override
    public final EventPostBase.TYPE getType() {
        return type;
    }

    @Override
    public final Event getEvent() {
        return event;
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final TypeUriMap getTypeUriMap() {
        return uriMap;
    }

    @Override
    public final String getCyvitiaId() {
        return cyvitiaId;
    }

    @Override
    public final Integer getNumberOfLikes() {
        return numberOfLikes;
    }

    @Override
    public final Integer getNumberOfComments() {
        return numberOfComments;
    }

    @Override
    public final Integer getNumberOfShares() {
        return numberOfShares;
    }

    @Override
    public final Date getTimestamp() {
        return latestDate;
    }

    @Override
    public final int getVersion() {
        return latestType;
    }

    // uriMap takes no part in equality, hashing or toString
    @Override
    public final boolean equals(Object another) {
        // equals and hashCode dereference the required fields directly and use null-tolerant
        // helpers for the optional ones, so the builder's non-null checks are what keep these
        // calls from throwing.
        if (this == another) {
            return true;
        }
        if (!(another instanceof LatestPost)) {
            return false;
        }
        LatestPost other = (LatestPost) another;
        return Objects.equal(id, other.id)
                && user.equals(other.user)
                && Objects.equal(photo, other.photo)
                && Objects.equal(isLiked, other.isLiked)
                && created.equals(other.created)
                && type.equals(other.type)
                && event.equals(other.event)
                && Objects.equal(text, other.text)
                && cyvitiaId.equals(other.cyvitiaId)
                && Objects.equal(numberOfLikes, other.numberOfLikes)
                && Objects.equal(numberOfComments, other.numberOfComments)
                && Objects.equal(numberOfShares, other.numberOfShares)
                && latestDate.equals(other.latestDate)
                && latestType == other.latestType;
    }

    @Override
    public final int hashCode() {
        // Mixes each field in the same order as equals, so equal posts always hash equal.
        // Arrays.hashCode on a one-element array gives 0 for null instead of throwing.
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
        h = h * 17 + latestDate.hashCode();
        // latestType is a primitive int and is added as is.
        h = h * 17 + latestType;
        return h;
    }

    @Override
    public final String toString() {
        // omitNullValues drops unset optional fields, so two printed posts can show different
        // field lists.
        return MoreObjects.toStringHelper("LatestPost")
                .omitNullValues()
                .add("id", id)
                .add("user", user)
                .add("photo", photo)
                .add("isLiked", isLiked)
                .add("created", created)
                .add("type", type)
                .add("event", event)
                .add("text", text)
                .add("cyvitiaId", cyvitiaId)
                .add("numberOfLikes", numberOfLikes)
                .add("numberOfComments", numberOfComments)
                .add("numberOfShares", numberOfShares)
                .add("latestDate", latestDate)
                .add("latestType", latestType)
                .toString();
    }

    public static LatestPostBuilder builder() {
        return new LatestPostBuilder();
    }

    /**
     * Public builder for {@link LatestPost} values.
     */
    public static final class LatestPostBuilder {
        /**
         * Optional attributes are public fields with no setter and no flag bit; build() never
         * checks them.
         */
        public Uri photo;
        public Boolean isLiked;
        public String text;
        public TypeUriMap uriMap;
        public Integer numberOfLikes;
        public Integer numberOfComments;
        public Integer numberOfShares;
        private Long id;
        private User2 user;
        private Date created;
        private EventPostBase.TYPE type;
        private Event event;
        private String cyvitiaId;
        private Date latestDate;
        private int latestType;

        // one bit per required attribute that is still unset
        private long unsetFlags = 0x7fL;

        private LatestPostBuilder() {}

        /**
         * Copies whatever the given value exposes through each interface it implements. Nullable
         * attributes are copied only when non-null, so earlier builder values survive. Required
         * ones go through their setters and throw NullPointerException if the source returns null.
         */
        public final LatestPostBuilder mergeFrom(PostSummary instance) {
            Preconditions.checkNotNull(instance, "instance");
            // Runs before the other blocks, so a later block that sets the same field wins.
            if (instance instanceof ModelContracts.Stamped) {
                ModelContracts.Stamped datedPost = (ModelContracts.Stamped) instance;
                setLatestType(datedPost.getVersion());
                setLatestDate(datedPost.getTimestamp());
            }
            // Always true for a non-null PostSummary; kept as a block for symmetry with the other
            // interface checks.
            if (instance instanceof PostSummary) {
                PostSummary postSummary = (PostSummary) instance;

                Boolean isPublished = postSummary.isPublished();
                if (isPublished != null) {
                    // The source's published flag is stored in the isLiked field.
                    isLiked = isPublished;
                }

                Uri linkUri = postSummary.getLinkUri();
                if (linkUri != null) {
                    photo = linkUri;
                }
                Long eventId = postSummary.getEventId();
                if (eventId != null) {
                    id = eventId;
                }

                // An author is required, so a PostSummary with no author fails the merge here.
                setUser(postSummary.getAuthor());
            }
            // cyvitiaId is taken only from HasCyvitiaId sources; other inputs leave it unset, and
            // build() then fails unless setCyvitiaId is called.
            if (instance instanceof HasCyvitiaId) {
                setCyvitiaId(((HasCyvitiaId) instance).getCyvitiaId());
            }
            if (instance instanceof CountedPost) {
                CountedPost countedPost = (CountedPost) instance;

                Integer numberOfComments = countedPost.getNumberOfComments();
                if (numberOfComments != null) {
                    this.numberOfComments = numberOfComments;
                }

                Integer numberOfLikes = countedPost.getNumberOfLikes();
                if (numberOfLikes != null) {
                    this.numberOfLikes = numberOfLikes;
                }

                Integer numberOfShares = countedPost.getNumberOfShares();
                if (numberOfShares != null) {
                    this.numberOfShares = numberOfShares;
                }
            }
            // Only EventPostBase sources supply type, event and created, so merging a plain
            // PostSummary leaves three required bits set.
            if (instance instanceof EventPostBase) {
                EventPostBase eventPostBase = (EventPostBase) instance;
                String text = eventPostBase.getText();
                if (text != null) {
                    this.text = text;
                }

                setType(eventPostBase.getType());
                setEvent(eventPostBase.getEvent());
                setCreated(eventPostBase.getDate());

                TypeUriMap typeUriMap = eventPostBase.getTypeUriMap();
                if (typeUriMap != null) {
                    uriMap = typeUriMap;
                }
            }
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getAuthor()} attribute.
         * @param user The value for user
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setUser(User2 user) {
            this.user = Preconditions.checkNotNull(user, "user");
            // Clearing the bit marks user as provided. Setting it again just overwrites the value.
            unsetFlags &= ~0x1L;
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getDate()} attribute.
         * @param created The value for created
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setCreated(Date created) {
            this.created = Preconditions.checkNotNull(created, "created");
            unsetFlags &= ~0x2L;
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getType()} attribute.
         * @param type The value for type
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setType(EventPostBase.TYPE type) {
            this.type = Preconditions.checkNotNull(type, "type");
            unsetFlags &= ~0x4L;
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getEvent()} attribute.
         * @param event The value for event
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setEvent(Event event) {
            this.event = Preconditions.checkNotNull(event, "event");
            unsetFlags &= ~0x8L;
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getCyvitiaId()} attribute.
         * @param cyvitiaId The value for cyvitiaId
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setCyvitiaId(String cyvitiaId) {
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            unsetFlags &= ~0x10L;
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getTimestamp()} attribute.
         * @param latestDate The value for latestDate
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setLatestDate(Date latestDate) {
            this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
            unsetFlags &= ~0x20L;
            return this;
        }

        /**
         * Initializes the value for the {@link LatestPost#getVersion()} attribute.
         * @param latestType The value for latestType
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestPostBuilder setLatestType(int latestType) {
            // The only required setter with no null check, because the value is a primitive int.
            // Zero is accepted and still clears the bit.
            this.latestType = latestType;
            unsetFlags &= ~0x40L;
            return this;
        }

        /**
         * Builds a new {@link LatestPost LatestPost}.
         * @return An immutable instance of LatestPost
         * @throws IllegalStateException if any required attributes are missing
         */
        public final LatestPost build() {
            // Lists every missing attribute at once rather than failing on the first one.
            if (unsetFlags != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((unsetFlags & 0x1) != 0) attributes.add("user");
                if ((unsetFlags & 0x2) != 0) attributes.add("created");
                if ((unsetFlags & 0x4) != 0) attributes.add("type");
                if ((unsetFlags & 0x8) != 0) attributes.add("event");
                if ((unsetFlags & 0x10) != 0) attributes.add("cyvitiaId");
                if ((unsetFlags & 0x20) != 0) attributes.add("latestDate");
                if ((unsetFlags & 0x40) != 0) attributes.add("latestType");
                throw new IllegalStateException("Cannot build LatestPost, some of required attributes are not set " + attributes);
            }
            return new LatestPost(id, user, photo, isLiked, created, type, event, text, uriMap, cyvitiaId, numberOfLikes, numberOfComments, numberOfShares, latestDate, latestType);
        }
    }

}
