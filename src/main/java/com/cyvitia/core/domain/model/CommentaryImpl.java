/*
 * Holds one commentary entry as an immutable value that is filled in through the nested builder
 * and fixed by build(). Callers get a builder from builder() and call the four required setters,
 * either directly or through setValues, which copies another commentary. They then assign any
 * public optional fields and call build(), which fails until every required bit in requiredFlags
 * is cleared. The built instance exposes its fields through the Commentary getters and defines
 * equals, hashCode and toString over every field except typeUriMap.
 */
package com.cyvitia.core.domain.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value built only through CommentaryBuilder; created, type, event and cyvitiaId are
 * never null once built, because the builder rejects null for them and refuses to build until all
 * four are set.
 */
public final class CommentaryImpl implements Commentary {

    /**
     * The builder checks only created, type, event and cyvitiaId; the other nine fields are stored
     * as given and may be null, which is why equals, hashCode and toString treat them as nullable.
     */
    private final Date created;
    private final CommentaryBase.TYPE type;
    private final Event event;
    private final String text;
    private final TypeUriMap typeUriMap;
    private final CommentaryBase.MATCH_TYPE matchType;
    private final Long id;
    private final Integer postMinute;
    private final Boolean liked;
    private final Integer numberOfLikes;
    private final Integer numberOfComments;
    private final Integer numberOfShares;
    private final String cyvitiaId;

    /**
     * Only CommentaryBuilder.build() reaches this constructor, so no checks are repeated here and
     * each argument is stored as passed.
     */
    private CommentaryImpl(
            Date created,
            CommentaryBase.TYPE type,
            Event event,
            String text,
            TypeUriMap typeUriMap,
            CommentaryBase.MATCH_TYPE matchType,
            Long id,
            Integer postMinute,
            Boolean liked,
            Integer numberOfLikes,
            Integer numberOfComments,
            Integer numberOfShares,
            String cyvitiaId) {
        this.created = created;
        this.type = type;
        this.event = event;
        this.text = text;
        this.typeUriMap = typeUriMap;
        this.matchType = matchType;
        this.id = id;
        this.postMinute = postMinute;
        this.liked = liked;
        this.numberOfLikes = numberOfLikes;
        this.numberOfComments = numberOfComments;
        this.numberOfShares = numberOfShares;
        this.cyvitiaId = cyvitiaId;
    }

    @Override public final Date getDate() {
        return created;
    }

    @Override public final CommentaryBase.TYPE getType() {
        return type;
    }

    @Override public final Event getEvent() {
        return event;
    }

    @Override public final String getText() {
        return text;
    }

    /**
     * typeUriMap is returned here but is also left out of hashCode and toString, so two instances
     * that differ only in it hash alike and print the same.
     */
    @Override public final TypeUriMap getTypeUriMap() {
        return typeUriMap;
    }

    @Override public final CommentaryBase.MATCH_TYPE getMatchType() {
        return matchType;
    }

    @Override public final Long getMinute() {
        return id;
    }

    @Override public final Integer getHomeScore() {
        return postMinute;
    }

    @Override public final Boolean isVisible() {
        return liked;
    }

    @Override public final Integer getNumberOfLikes() {
        return numberOfLikes;
    }

    @Override public final Integer getNumberOfComments() {
        return numberOfComments;
    }

    @Override public final Integer getNumberOfShares() {
        return numberOfShares;
    }

    @Override public final String getCyvitiaId() {
        return cyvitiaId;
    }

    /**
     * created, type, event and cyvitiaId are compared with equals() directly because the builder
     * guarantees they are non-null; every other field may be null and goes through Objects.equal.
     * typeUriMap takes no part in equality.
     */
    @Override public final boolean equals(Object object) {
        // Identity shortcut, so an instance equals itself without any field being read.
        if (this == object) {
            return true;
        } else {
            // instanceof is false for null, so equals(null) returns false before any field is
            // touched; because the class is final, only exact CommentaryImpl instances can match.
            return object instanceof CommentaryImpl
                    && created.equals(((CommentaryImpl) object).created)
                    && type.equals(((CommentaryImpl) object).type)
                    && event.equals(((CommentaryImpl) object).event)
                    && Objects.equal(text, ((CommentaryImpl) object).text)
                    && Objects.equal(matchType, ((CommentaryImpl) object).matchType)
                    && Objects.equal(id, ((CommentaryImpl) object).id)
                    && Objects.equal(postMinute, ((CommentaryImpl) object).postMinute)
                    && Objects.equal(liked, ((CommentaryImpl) object).liked)
                    && Objects.equal(numberOfLikes, ((CommentaryImpl) object).numberOfLikes)
                    && Objects.equal(numberOfComments, ((CommentaryImpl) object).numberOfComments)
                    && Objects.equal(numberOfShares, ((CommentaryImpl) object).numberOfShares)
                    && cyvitiaId.equals(((CommentaryImpl) object).cyvitiaId);
        }
    }

    /**
     * Combines the same twelve fields that equals compares, so equal instances always get equal
     * hashes; the int arithmetic may overflow and wrap, which does not matter for a hash.
     */
    @Override public final int hashCode() {
        int hashCode = 31;
        // The three required fields are never null once built, so their hashCode is called
        // directly; starting from 31, this step gives 31 * 17 + created.hashCode(), that is 527
        // plus that hash.
        hashCode = hashCode * 17 + created.hashCode();
        hashCode = hashCode * 17 + type.hashCode();
        hashCode = hashCode * 17 + event.hashCode();
        // Wrapping a nullable field in a one-element array lets Arrays.hashCode deal with null: it
        // gives 31 plus the element's hash, or exactly 31 when text is null.
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {text});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {matchType});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {id});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {postMinute});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {liked});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfLikes});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfComments});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfShares});
        // cyvitiaId is hashed directly because the builder never lets it be null.
        hashCode = hashCode * 17 + cyvitiaId.hashCode();

        return hashCode;
    }

    @Override public final String toString() {
        // omitNullValues() is called before any values are added, so it applies to every pair appended below.
        com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("Commentary");
        helper.omitNullValues();
        // The liked field is printed under the key isLiked, and the four required fields always
        // appear because they are never null.
        return helper
                .add("created", created)
                .add("type", type)
                .add("event", event)
                .add("text", text)
                .add("matchType", matchType)
                .add("id", id)
                .add("postMinute", postMinute)
                .add("isLiked", liked)
                .add("numberOfLikes", numberOfLikes)
                .add("numberOfComments", numberOfComments)
                .add("numberOfShares", numberOfShares)
                .add("cyvitiaId", cyvitiaId)
                .toString();
    }

    /**
     * Each call returns a new builder whose requiredFlags start with all four required bits set.
     */
    public static CommentaryBuilder builder() {
        return new CommentaryBuilder();
    }

    /**
     * Tracks the four required fields in the low bits of requiredFlags: 1 created, 2 type, 4
     * event, 8 cyvitiaId. The optional fields are public and assigned directly.
     */
    public static final class CommentaryBuilder {
        /**
         * A set bit means its field is still missing; build() succeeds only when the value reaches
         * 0.
         */
        private long requiredFlags;

        private Date created;
        private CommentaryBase.TYPE type;
        private Event event;
        public String text;
        public TypeUriMap typeUriMap;
        public CommentaryBase.MATCH_TYPE matchType;
        public Long id;
        public Integer postMinute;
        public Boolean liked;
        public Integer numberOfLikes;
        public Integer numberOfComments;
        public Integer numberOfShares;
        private String cyvitiaId;

        private CommentaryBuilder() {
            // 15 is binary 1111, which marks created, type, event and cyvitiaId as all missing.
            requiredFlags = 15L;
        }

        public final CommentaryBuilder setCreated(Date created) {
            // checkNotNull throws NullPointerException before the flag is cleared, so a rejected
            // value leaves created reported as missing; calling again just replaces the value,
            // since clearing a cleared bit changes nothing.
            this.created = Preconditions.checkNotNull(created, "created");
            requiredFlags &= ~1L;
            return this;
        }

        public final CommentaryBuilder setType(CommentaryBase.TYPE type) {
            this.type = Preconditions.checkNotNull(type, "type");
            // After setCreated and setType the flags are 15 & ~1 & ~2 = 12, which leaves event and
            // cyvitiaId outstanding.
            requiredFlags &= ~2L;
            return this;
        }

        public final CommentaryBuilder setEvent(Event event) {
            this.event = Preconditions.checkNotNull(event, "event");
            requiredFlags &= ~4L;
            return this;
        }

        public final CommentaryBuilder setCyvitiaId(String cyvitiaId) {
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            requiredFlags &= ~8L;
            return this;
        }

        /**
         * Copies every attribute of the given commentary; null optional values are copied as
         * null.
         */
        public final CommentaryBuilder setValues(CommentaryBase instance) {
            // The required values go through their setters, so a null from any getter throws
            // NullPointerException; the steps run in order, so a failure in a later setter leaves
            // the earlier fields already stored.
            Preconditions.checkNotNull(instance, "instance");
            setCreated(instance.getDate());
            setType(instance.getType());
            setEvent(instance.getEvent());
            // Optional fields are assigned directly and overwrite any earlier values on this
            // builder, null included.
            text = instance.getText();
            typeUriMap = instance.getTypeUriMap();
            matchType = instance.getMatchType();
            // Each value is stored in the field that the same getter returns from CommentaryImpl,
            // so copying an existing CommentaryImpl builds an instance equal to it.
            id = instance.getMinute();
            postMinute = instance.getHomeScore();
            liked = instance.isVisible();
            numberOfLikes = instance.getNumberOfLikes();
            numberOfComments = instance.getNumberOfComments();
            numberOfShares = instance.getNumberOfShares();
            // setCyvitiaId runs last and its return value is passed on, so setValues chains like
            // the setters.
            return setCyvitiaId(instance.getCyvitiaId());
        }

        /**
         * Throws IllegalStateException naming every required field still missing. For example,
         * with only setCreated called, requiredFlags is 14 and the message lists type, event and
         * cyvitiaId.
         */
        public final CommentaryImpl build() {
            // Each bit is tested on its own so that the message names every missing field; for
            // example, after only setType and setEvent the flags are 9 (binary 1001), and the
            // message lists created and cyvitiaId.
            if (requiredFlags != 0L) {
                List<String> fieldNames = Lists.newArrayList();
                if ((requiredFlags & 1L) != 0L) {
                    fieldNames.add("created");
                }
                if ((requiredFlags & 2L) != 0L) {
                    fieldNames.add("type");
                }
                if ((requiredFlags & 4L) != 0L) {
                    fieldNames.add("event");
                }
                if ((requiredFlags & 8L) != 0L) {
                    fieldNames.add("cyvitiaId");
                }
                throw new IllegalStateException("Cannot build Commentary, some of required attributes are not set " + fieldNames);
            }
            // The values are passed in the constructor's parameter order; the builder keeps its
            // state, so it can be changed and built again.
            return new CommentaryImpl(
                    this.created, this.type, this.event, this.text, this.typeUriMap, this.matchType, this.id, this.postMinute, this.liked, this.numberOfLikes,
                    this.numberOfComments, this.numberOfShares, this.cyvitiaId);
        }
    }
}
