package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value built only through builder(). Required attributes are cyvitiaId, latestDate and
 * latestType. All others may be null. Getters use the contract's names; getDate, for example,
 * returns published.
 */
public final class LatestNews implements ModelContracts.ProfileModel {

    private final Long id;
    private final Date published;
    private final String title;
    private final String markdown;
    private final Uri url;
    private final TypeUriMap typeUriMap;
    private final Uri image;
    private final Boolean isLiked;
    private final Boolean fullArticle;
    private final Moderator moderator;
    private final Integer numberOfLikes;
    private final Integer numberOfComments;
    private final Integer numberOfShares;
    private final String cyvitiaId;
    private final Date latestDate;
    /**
     * Primitive, so never null. Zero is valid; the builder's flag, not the value, shows whether it
     * was supplied.
     */
    private final int latestType;

    public static LatestNewsBuilder builder() {
        return new LatestNewsBuilder();
    }

    /**
     * Mutable builder. Missing required attributes are reported only by build().
     */
    public static final class LatestNewsBuilder {

        // attributes copied from FeedBase
        private Long id;
        /**
         * Public fields can be assigned directly without affecting unsetFlags, which covers only
         * the three required attributes.
         */
        public Date published;
        public String title;
        public String markdown;
        public Uri url;
        public TypeUriMap typeUriMap;
        public Uri image;
        private Boolean isLiked;
        public Boolean fullArticle;
        public Moderator moderator;
        public Integer numberOfLikes;
        public Integer numberOfComments;
        public Integer numberOfShares;

        // attributes copied from Stamped and HasCyvitiaId
        private String cyvitiaId;
        private Date latestDate;
        private int latestType;

        // bit mask of unset fields
        private long unsetFlags = 7L;

        /**
         * Bits of unsetFlags: 1 cyvitiaId, 2 latestDate, 4 latestType. Starting at 7 marks all
         * three as missing.
         */
        private LatestNewsBuilder() {
        }

        /**
         * Fill a builder with attribute values from the provided {@code FeedBase} instance. Regular attribute values
         * will be replaced with those from the given instance. Absent optional values will not
         * replace present values.
         * @param instance The instance from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestNewsBuilder from(FeedBase instance) {
            // A null instance fails here, before any field is changed.
            com.google.common.base.Preconditions.checkNotNull(instance, "instance");
            // Goes through the throwing setters. A null timestamp or id raises
            // NullPointerException after earlier values were already copied.
            if (instance instanceof ModelContracts.Stamped) {
                ModelContracts.Stamped object = (ModelContracts.Stamped) instance;
                // latestType is set before latestDate, so a null timestamp still leaves latestType
                // and its flag updated.
                setLatestType(object.getVersion());
                setLatestDate(object.getTimestamp());
            }
            if (instance instanceof HasCyvitiaId) {
                HasCyvitiaId object = (HasCyvitiaId) instance;
                setCyvitiaId(object.getCyvitiaId());
            }
            // The counts are copied only when the instance is also a CountedPost. Otherwise the
            // builder keeps its current counts.
            if (instance instanceof CountedPost) {
                CountedPost object = (CountedPost) instance;
                Integer numberOfCommentsValue = object.getNumberOfComments();
                if (numberOfCommentsValue != null) {
                    this.numberOfComments = numberOfCommentsValue;
                }
                Integer numberOfLikesValue = object.getNumberOfLikes();
                if (numberOfLikesValue != null) {
                    this.numberOfLikes = numberOfLikesValue;
                }
                Integer numberOfSharesValue = object.getNumberOfShares();
                if (numberOfSharesValue != null) {
                    this.numberOfShares = numberOfSharesValue;
                }
            }
            if (instance instanceof FeedBase) {
                FeedBase object = (FeedBase) instance;
                // Pairing across names: getLinkUri fills image and getImageUri fills url. The
                // getters below return the same pairs, so values read back under the names they
                // were copied from.
                Uri imageValue = object.getLinkUri();
                if (imageValue != null) {
                    this.image = imageValue;
                }
                Moderator moderatorValue = object.getVenue();
                if (moderatorValue != null) {
                    this.moderator = moderatorValue;
                }
                // Optional values are copied only when non-null, so a null source value never
                // erases one set earlier.
                Boolean isLikedValue = object.isPinned();
                if (isLikedValue != null) {
                    this.isLiked = isLikedValue;
                }
                String markdownValue = object.getBody();
                if (markdownValue != null) {
                    this.markdown = markdownValue;
                }
                Boolean fullArticleValue = object.isHidden();
                if (fullArticleValue != null) {
                    this.fullArticle = fullArticleValue;
                }
                Date publishedValue = object.getDate();
                if (publishedValue != null) {
                    this.published = publishedValue;
                }
                Long idValue = object.getId();
                if (idValue != null) {
                    this.id = idValue;
                }
                String titleValue = object.getTitle();
                if (titleValue != null) {
                    this.title = titleValue;
                }
                Uri urlValue = object.getImageUri();
                if (urlValue != null) {
                    this.url = urlValue;
                }
                TypeUriMap typeUriMapValue = object.getTypeUriMap();
                if (typeUriMapValue != null) {
                    this.typeUriMap = typeUriMapValue;
                }
            }
            return this;
        }

        /**
         * Initializes the value for the {@code cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestNewsBuilder setCyvitiaId(String cyvitiaId) {
            // Rejects null, then clears bit 1 so build() stops reporting cyvitiaId.
            this.cyvitiaId = com.google.common.base.Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            this.unsetFlags &= ~1L;
            return this;
        }

        /**
         * Initializes the value for the {@code latestDate} attribute.
         * @param latestDate The value for latestDate 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestNewsBuilder setLatestDate(Date latestDate) {
            this.latestDate = com.google.common.base.Preconditions.checkNotNull(latestDate, "latestDate");
            this.unsetFlags &= ~2L;
            return this;
        }

        /**
         * Initializes the value for the {@code latestType} attribute.
         * @param latestType The value for latestType 
         * @return {@code this} builder for use in a chained invocation
         */
        public final LatestNewsBuilder setLatestType(int latestType) {
            // Any int is accepted, including zero. Only the flag records that it was given.
            this.latestType = latestType;
            this.unsetFlags &= ~4L;
            return this;
        }

        /**
         * Builds a new {@link LatestNews LatestNews}.
         * @return An immutable instance of LatestNews
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final LatestNews build() {
            // Example: with only setCyvitiaId called, unsetFlags is 7 & ~1 = 6. The message lists
            // [latestDate, latestType].
            if (this.unsetFlags == 0L) return new LatestNews(id, published, title, markdown, url, typeUriMap, image, isLiked, fullArticle, moderator, numberOfLikes, numberOfComments, numberOfShares, cyvitiaId, latestDate, latestType);
            else throw new IllegalStateException("Cannot build LatestNews, some of required attributes are not set " + toList(this.unsetFlags));
        }

        // helper function to retrieve list of names of required attributes that is not set.
        private static List<String> toList(long bits) {
            // Names are listed in bit order, lowest bit first.
            List<String> list = Lists.newArrayList();
            if ((bits & 1L) != 0) list.add("cyvitiaId");
            if ((bits & 2L) != 0) list.add("latestDate");
            if ((bits & 4L) != 0) list.add("latestType");
            return list;
        }
    }

    /**
     * Keeps each reference as received. Date and Uri arguments are the same objects the caller
     * passed.
     */
    private LatestNews(Long id, Date published, String title, String markdown, Uri url, TypeUriMap typeUriMap, Uri image, Boolean isLiked, Boolean fullArticle, Moderator moderator, Integer numberOfLikes, Integer numberOfComments, Integer numberOfShares, String cyvitiaId, Date latestDate, int latestType) {
        this.id = id;
        this.published = published;
        this.title = title;
        this.markdown = markdown;
        this.url = url;
        this.typeUriMap = typeUriMap;
        this.image = image;
        this.isLiked = isLiked;
        this.fullArticle = fullArticle;
        this.moderator = moderator;
        this.numberOfLikes = numberOfLikes;
        this.numberOfComments = numberOfComments;
        this.numberOfShares = numberOfShares;
        this.cyvitiaId = cyvitiaId;
        this.latestDate = latestDate;
        this.latestType = latestType;
    }

    /**
     * @return The value of the {@code id} attribute
     */
    @Override
    public final Long getId() {
        // Each getter returns the field that from() fills from the FeedBase or CountedPost getter of
        // the same name.
        return id;
    }

    /**
     * @return The value of the {@code published} attribute
     */
    @Override
    public final Date getDate() {
        return published;
    }

    /**
     * @return The value of the {@code title} attribute
     */
    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * @return The value of the {@code markdown} attribute
     */
    @Override
    public final String getBody() {
        return markdown;
    }

    /**
     * @return The value of the {@code url} attribute
     */
    @Override
    public final Uri getImageUri() {
        return url;
    }

    /**
     * @return The value of the {@code typeUriMap} attribute
     */
    @Override
    public final TypeUriMap getTypeUriMap() {
        return typeUriMap;
    }

    /**
     * @return The value of the {@code image} attribute
     */
    @Override
    public final Uri getLinkUri() {
        return image;
    }

    /**
     * @return The value of the {@code isLiked} attribute
     */
    @Override
    public final Boolean isPinned() {
        return isLiked;
    }

    /**
     * @return The value of the {@code fullArticle} attribute
     */
    @Override
    public final Boolean isHidden() {
        return fullArticle;
    }

    /**
     * @return The value of the {@code moderator} attribute
     */
    @Override
    public final Moderator getVenue() {
        return moderator;
    }

    /**
     * @return The value of the {@code numberOfLikes} attribute
     */
    @Override
    public final Integer getNumberOfLikes() {
        return numberOfLikes;
    }

    /**
     * @return The value of the {@code numberOfComments} attribute
     */
    @Override
    public final Integer getNumberOfComments() {
        return numberOfComments;
    }

    /**
     * @return The value of the {@code numberOfShares} attribute
     */
    @Override
    public final Integer getNumberOfShares() {
        return numberOfShares;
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
     * This instance is equal to all instances of {@code LatestNews} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code other} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof LatestNews
            && equalTo((LatestNews) another);
    }

    /**
     * cyvitiaId and latestDate call equals directly because build() guarantees they are non-null.
     * typeUriMap takes no part in equality.
     */
    private boolean equalTo(LatestNews another) {
        return com.google.common.base.Objects.equal(id, another.id)
            && com.google.common.base.Objects.equal(published, another.published)
            && com.google.common.base.Objects.equal(title, another.title)
            && com.google.common.base.Objects.equal(markdown, another.markdown)
            && com.google.common.base.Objects.equal(url, another.url)
            && com.google.common.base.Objects.equal(image, another.image)
            && com.google.common.base.Objects.equal(isLiked, another.isLiked)
            && com.google.common.base.Objects.equal(fullArticle, another.fullArticle)
            && com.google.common.base.Objects.equal(moderator, another.moderator)
            && com.google.common.base.Objects.equal(numberOfLikes, another.numberOfLikes)
            && com.google.common.base.Objects.equal(numberOfComments, another.numberOfComments)
            && com.google.common.base.Objects.equal(numberOfShares, another.numberOfShares)
            && cyvitiaId.equals(another.cyvitiaId)
            && latestDate.equals(another.latestDate)
            && latestType == another.latestType;
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code published}, {@code title}, {@code markdown}, {@code url}, {@code image}, {@code isLiked}, {@code fullArticle}, {@code moderator}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}, {@code cyvitiaId}, {@code latestDate}, {@code latestType}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // Nullable fields contribute 31 + hash through a one-element array, or 31 when null.
        // Example: with id null, h becomes 31 * 17 + 31 = 558. typeUriMap is left out to stay
        // consistent with equals.
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + Arrays.hashCode(new Object[]{published});
        h = h * 17 + Arrays.hashCode(new Object[]{title});
        h = h * 17 + Arrays.hashCode(new Object[]{markdown});
        h = h * 17 + Arrays.hashCode(new Object[]{url});
        h = h * 17 + Arrays.hashCode(new Object[]{image});
        h = h * 17 + Arrays.hashCode(new Object[]{isLiked});
        h = h * 17 + Arrays.hashCode(new Object[]{fullArticle});
        h = h * 17 + Arrays.hashCode(new Object[]{moderator});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfComments});
        h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + latestDate.hashCode();
        h = h * 17 + latestType;
        return h;
    }

    /**
     * Prints the immutable value {@code LatestNews} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        // Null attributes are skipped and typeUriMap is never printed. latestType always appears
        // because it is primitive.
        return com.google.common.base.MoreObjects.toStringHelper("LatestNews")
            .omitNullValues()
            .add("id", id)
            .add("published", published)
            .add("title", title)
            .add("markdown", markdown)
            .add("url", url)
            .add("image", image)
            .add("isLiked", isLiked)
            .add("fullArticle", fullArticle)
            .add("moderator", moderator)
            .add("numberOfLikes", numberOfLikes)
            .add("numberOfComments", numberOfComments)
            .add("numberOfShares", numberOfShares)
            .add("cyvitiaId", cyvitiaId)
            .add("latestDate", latestDate)
            .add("latestType", latestType)
            .toString();
    }
}
