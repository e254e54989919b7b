package com.cyvitia.core.domain.model;

import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value built only through builder(). Required attributes are user, cyvitiaId,
 * latestDate and latestType. All others may be null. Getters carry the contract's names, so each
 * one returns a field under a different name; getHomeScore, for example, returns numberOfReplies.
 */
public final class LatestForumTopic implements ModelContracts.ReviewModel {

    private final Long id;
    private final Participant forumCategory;
    private final String title;
    private final String firstPostId;
    private final User2 user;
    private final Date lastPosted;
    private final Date updated;
    private final Date created;
    private final Integer numberOfReplies;
    private final Integer numberOfShares;
    private final Integer numberOfLikes;
    private final TypeUriMap typeUriMap;
    private final Boolean isLiked;
    private final Boolean isOpen;
    private final String cyvitiaId;
    private final Date latestDate;
    /**
     * Primitive, so it is never null. Zero is a valid value; whether it was supplied is tracked by
     * the builder's flag, not by the value.
     */
    private final int latestType;

    public static LatestForumTopicBuilder builder() {
        return new LatestForumTopicBuilder();
    }

    /**
     * Mutable and single-use per value. Missing required attributes are only detected in build(),
     * not while setting.
     */
    public static final class LatestForumTopicBuilder {

        // attributes copied from EventBase
        private Long id;
        /**
         * Public fields can be assigned directly. Such assignments do not touch unsetFlags, which
         * tracks only the four required attributes.
         */
        public Participant forumCategory;
        public String title;
        public String firstPostId;
        private User2 user;
        public Date lastPosted;
        public Date updated;
        public Date created;
        public Integer numberOfReplies;
        public Integer numberOfShares;
        public Integer numberOfLikes;
        public TypeUriMap typeUriMap;
        public Boolean isLiked;
        private Boolean isOpen;

        // attributes copied from Stamped and HasCyvitiaId
        private String cyvitiaId;
        private Date latestDate;
        private int latestType;

        // bit mask of unset fields
        private long unsetFlags = 15L;

        /**
         * Bits of unsetFlags: 1 user, 2 cyvitiaId, 4 latestDate, 8 latestType. Starting at 15
         * marks all four as missing.
         */
        private LatestForumTopicBuilder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code EventBase} instance. Regular attribute values
         * will be replaced with those from the given instance. Absent optional values will not
         * replace present values.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestForumTopicBuilder from(EventBase instance) {
            // A null instance fails here, before the builder is changed.
            com.google.common.base.Preconditions.checkNotNull(instance, "instance");
            // Stamped and HasCyvitiaId go through the throwing setters. A null timestamp or id
            // raises NullPointerException and leaves whatever was already copied in the builder.
            if (instance instanceof ModelContracts.Stamped) {
                ModelContracts.Stamped object = (ModelContracts.Stamped) instance;
                // latestType is set before latestDate. If the timestamp is null, latestType and
                // its flag are already updated when the exception is thrown.
                setLatestType(object.getVersion());
                setLatestDate(object.getTimestamp());
            }
            if (instance instanceof HasCyvitiaId) {
                HasCyvitiaId object = (HasCyvitiaId) instance;
                setCyvitiaId(object.getCyvitiaId());
            }
            if (instance instanceof EventBase) {
                EventBase object = (EventBase) instance;
                // Each optional value is copied only when non-null, so a null in the source never
                // erases a value set earlier on this builder.
                Integer homeScoreValue = object.getHomeScore();
                if (homeScoreValue != null) {
                    this.numberOfReplies = homeScoreValue;
                }
                Date createdDateValue = object.getCreatedDate();
                if (createdDateValue != null) {
                    this.created = createdDateValue;
                }
                Integer awayScoreValue = object.getAwayScore();
                if (awayScoreValue != null) {
                    this.numberOfShares = awayScoreValue;
                }
                Integer rankValue = object.getRank();
                if (rankValue != null) {
                    this.numberOfLikes = rankValue;
                }
                Boolean isLikedValue = object.isEnabled();
                if (isLikedValue != null) {
                    this.isLiked = isLikedValue;
                }
                String titleValue = object.getTitle();
                if (titleValue != null) {
                    this.title = titleValue;
                }
                String descriptionValue = object.getDescription();
                if (descriptionValue != null) {
                    this.firstPostId = descriptionValue;
                }
                Date startDateValue = object.getStartDate();
                if (startDateValue != null) {
                    this.lastPosted = startDateValue;
                }
                Boolean isOpenValue = object.isFeatured();
                if (isOpenValue != null) {
                    this.isOpen = isOpenValue;
                }
                Long idValue = object.getId();
                if (idValue != null) {
                    this.id = idValue;
                }
                Participant participantValue = object.getParticipant();
                if (participantValue != null) {
                    this.forumCategory = participantValue;
                }
                // Unlike the fields around it, the author has no null guard. A null author throws
                // here, and updated and typeUriMap are then not copied.
                setUser(object.getAuthor());
                Date endDateValue = object.getEndDate();
                if (endDateValue != null) {
                    this.updated = endDateValue;
                }
                TypeUriMap typeUriMapValue = object.getTypeUriMap();
                if (typeUriMapValue != null) {
                    this.typeUriMap = typeUriMapValue;
                }
            }
            return this;
        }

        /**
         * Initializes the value for the {@code user} attribute.
         * @param user The value for user 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestForumTopicBuilder setUser(User2 user) {
            // Rejects null, then clears bit 1 so build() stops reporting user.
            this.user = com.google.common.base.Preconditions.checkNotNull(user, "user");
            this.unsetFlags &= ~1L;
            return this;
        }

        /**
         * Initializes the value for the {@code cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestForumTopicBuilder setCyvitiaId(String cyvitiaId) {
            this.cyvitiaId = com.google.common.base.Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            this.unsetFlags &= ~2L;
            return this;
        }

        /**
         * Initializes the value for the {@code latestDate} attribute.
         * @param latestDate The value for latestDate 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestForumTopicBuilder setLatestDate(Date latestDate) {
            this.latestDate = com.google.common.base.Preconditions.checkNotNull(latestDate, "latestDate");
            this.unsetFlags &= ~4L;
            return this;
        }

        /**
         * Initializes the value for the {@code latestType} attribute.
         * @param latestType The value for latestType 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestForumTopicBuilder setLatestType(int latestType) {
            // Any int is accepted, including zero and negatives. Only the flag records that it was
            // given.
            this.latestType = latestType;
            this.unsetFlags &= ~8L;
            return this;
        }

        /**
         * Builds a new {@link LatestForumTopic LatestForumTopic}.
         * @return An immutable instance of LatestForumTopic
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final LatestForumTopic build() {
            // Example: after setUser and setCyvitiaId only, unsetFlags is 15 & ~1 & ~2 = 12. The
            // message then lists [latestDate, latestType].
            if (this.unsetFlags == 0L) return new LatestForumTopic(id, forumCategory, title, firstPostId, user, lastPosted, updated, created, numberOfReplies, numberOfShares, numberOfLikes, typeUriMap, isLiked, isOpen, cyvitiaId, latestDate, latestType);
            else throw new IllegalStateException("Cannot build LatestForumTopic, some of required attributes are not set " + toList(this.unsetFlags));
        }

        // helper function to retrieve list of names of required attributes that is not set.
        private static List<String> toList(long bits) {
            // Names are listed in bit order, lowest bit first.
            List<String> list = Lists.newArrayList();
            if ((bits & 1L) != 0) list.add("user");
            if ((bits & 2L) != 0) list.add("cyvitiaId");
            if ((bits & 4L) != 0) list.add("latestDate");
            if ((bits & 8L) != 0) list.add("latestType");
            return list;
        }
    }

    /**
     * Stores every reference as received. The Date arguments are kept as the same objects, not
     * copied.
     */
    private LatestForumTopic(Long id, Participant forumCategory, String title, String firstPostId, User2 user, Date lastPosted, Date updated, Date created, Integer numberOfReplies, Integer numberOfShares, Integer numberOfLikes, TypeUriMap typeUriMap, Boolean isLiked, Boolean isOpen, String cyvitiaId, Date latestDate, int latestType) {
        this.id = id;
        this.forumCategory = forumCategory;
        this.title = title;
        this.firstPostId = firstPostId;
        this.user = user;
        this.lastPosted = lastPosted;
        this.updated = updated;
        this.created = created;
        this.numberOfReplies = numberOfReplies;
        this.numberOfShares = numberOfShares;
        this.numberOfLikes = numberOfLikes;
        this.typeUriMap = typeUriMap;
        this.isLiked = isLiked;
        this.isOpen = isOpen;
        this.cyvitiaId = cyvitiaId;
        this.latestDate = latestDate;
        this.latestType = latestType;
    }

    /**
     * @return The value of the {@code id} attribute
     */
    @Override
    public final Long getId() {
        // Each getter returns the field that from() fills from the EventBase getter of the same
        // name.
        return id;
    }

    /**
     * @return The value of the {@code forumCategory} attribute
     */
    @Override
    public final Participant getParticipant() {
        return forumCategory;
    }

    /**
     * @return The value of the {@code title} attribute
     */
    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * @return The value of the {@code firstPostId} attribute
     */
    @Override
    public final String getDescription() {
        return firstPostId;
    }

    /**
     * @return The value of the {@code user} attribute
     */
    @Override
    public final User2 getAuthor() {
        return user;
    }

    /**
     * @return The value of the {@code lastPosted} attribute
     */
    @Override
    public final Date getStartDate() {
        return lastPosted;
    }

    /**
     * @return The value of the {@code updated} attribute
     */
    @Override
    public final Date getEndDate() {
        return updated;
    }

    /**
     * @return The value of the {@code created} attribute
     */
    @Override
    public final Date getCreatedDate() {
        return created;
    }

    /**
     * @return The value of the {@code numberOfReplies} attribute
     */
    @Override
    public final Integer getHomeScore() {
        return numberOfReplies;
    }

    /**
     * @return The value of the {@code numberOfShares} attribute
     */
    @Override
    public final Integer getAwayScore() {
        return numberOfShares;
    }

    /**
     * @return The value of the {@code numberOfLikes} attribute
     */
    @Override
    public final Integer getRank() {
        return numberOfLikes;
    }

    /**
     * @return The value of the {@code typeUriMap} attribute
     */
    @Override
    public final TypeUriMap getTypeUriMap() {
        return typeUriMap;
    }

    /**
     * @return The value of the {@code isLiked} attribute
     */
    @Override
    public final Boolean isEnabled() {
        return isLiked;
    }

    /**
     * @return The value of the {@code isOpen} attribute
     */
    @Override
    public final Boolean isFeatured() {
        return isOpen;
    }

    /**
     * @return The value of the {@code cyvitiaId} attribute
     */
    @Override
    public final String getCyvitiaId() {
        return cyvitiaId;
    }

    /**
     * @return The value of the {@code latestDate} attribute
     */
    @Override
    public final Date getTimestamp() {
        return latestDate;
    }

    /**
     * @return The value of the {@code latestType} attribute
     */
    @Override
    public final int getVersion() {
        return latestType;
    }

    /**
     * This instance is equal to all instances of {@code LatestForumTopic} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code other} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof LatestForumTopic
            && equalTo((LatestForumTopic) another);
    }

    /**
     * user, cyvitiaId and latestDate call equals directly because build() never creates an
     * instance with them null. typeUriMap takes no part in equality.
     */
    private boolean equalTo(LatestForumTopic another) {
        return com.google.common.base.Objects.equal(id, another.id)
            && com.google.common.base.Objects.equal(forumCategory, another.forumCategory)
            && com.google.common.base.Objects.equal(title, another.title)
            && com.google.common.base.Objects.equal(firstPostId, another.firstPostId)
            && user.equals(another.user)
            && com.google.common.base.Objects.equal(lastPosted, another.lastPosted)
            && com.google.common.base.Objects.equal(updated, another.updated)
            && com.google.common.base.Objects.equal(created, another.created)
            && com.google.common.base.Objects.equal(numberOfReplies, another.numberOfReplies)
            && com.google.common.base.Objects.equal(numberOfShares, another.numberOfShares)
            && com.google.common.base.Objects.equal(numberOfLikes, another.numberOfLikes)
            && com.google.common.base.Objects.equal(isLiked, another.isLiked)
            && com.google.common.base.Objects.equal(isOpen, another.isOpen)
            && cyvitiaId.equals(another.cyvitiaId)
            && latestDate.equals(another.latestDate)
            && latestType == another.latestType;
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code forumCategory}, {@code title}, {@code firstPostId}, {@code user}, {@code lastPosted}, {@code updated}, {@code created}, {@code numberOfReplies}, {@code numberOfShares}, {@code numberOfLikes}, {@code isLiked}, {@code isOpen}, {@code cyvitiaId}, {@code latestDate}, {@code latestType}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // Each nullable field goes in as Arrays.hashCode of a one-element array, which is 31 +
        // hash, or 31 for null. Example: with id null, h becomes 31 * 17 + 31 = 558. typeUriMap is
        // left out, matching equals.
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + Arrays.hashCode(new Object[]{forumCategory});
        h = h * 17 + Arrays.hashCode(new Object[]{title});
        h = h * 17 + Arrays.hashCode(new Object[]{firstPostId});
        // Non-null by construction, so hashed directly like cyvitiaId and latestDate.
        h = h * 17 + user.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{lastPosted});
        h = h * 17 + Arrays.hashCode(new Object[]{updated});
        h = h * 17 + Arrays.hashCode(new Object[]{created});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfReplies});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
        h = h * 17 + Arrays.hashCode(new Object[]{isLiked});
        h = h * 17 + Arrays.hashCode(new Object[]{isOpen});
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + latestDate.hashCode();
        h = h * 17 + latestType;
        return h;
    }

    /**
     * Prints the immutable value {@code LatestForumTopic} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        // Null attributes are skipped. typeUriMap is never printed. latestType, being primitive,
        // always appears.
        return com.google.common.base.MoreObjects.toStringHelper("LatestForumTopic")
            .omitNullValues()
            .add("id", id)
            .add("forumCategory", forumCategory)
            .add("title", title)
            .add("firstPostId", firstPostId)
            .add("user", user)
            .add("lastPosted", lastPosted)
            .add("updated", updated)
            .add("created", created)
            .add("numberOfReplies", numberOfReplies)
            .add("numberOfShares", numberOfShares)
            .add("numberOfLikes", numberOfLikes)
            .add("isLiked", isLiked)
            .add("isOpen", isOpen)
            .add("cyvitiaId", cyvitiaId)
            .add("latestDate", latestDate)
            .add("latestType", latestType)
            .toString();
    }
}
