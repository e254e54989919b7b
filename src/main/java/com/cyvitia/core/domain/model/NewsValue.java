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
 * Immutable news item exposed through the Feed accessors. Only cyvitiaId is required; every other
 * attribute may be null. Because the class is final, the instanceof check in equals is an exact
 * type test, which keeps equality symmetric.
 */
public final class NewsValue extends Feed {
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
    
    private NewsValue(
            Long id, 
            Date published,
            String title,
            String markdown,
            Uri url,
            TypeUriMap typeUriMap,
            Uri image,
            Boolean isLiked,
            Boolean fullArticle,
            Moderator moderator,
            Integer numberOfLikes,
            Integer numberOfComments,
            Integer numberOfShares,
            String cyvitiaId) {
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
    }

    /**
     * @return The value of the {@code cyvitiaId} attribute
     */
    @Override
    public final String getCyvitiaId() {  return cyvitiaId;   }

    /**
     * This instance is equal to all instances of {@code NewsValue} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof NewsValue
            && equalTo((NewsValue) another);
    }

    /**
     * Every attribute except cyvitiaId can be null, so each goes through the null-safe
     * Objects.equal. Moderator equality is delegated to its own equals. typeUriMap takes no part
     * in equality; hashCode leaves it out too, so the two stay consistent.
     */
    private boolean equalTo(NewsValue another) {
        return Objects.equal(id, another.id)
            && Objects.equal(published, another.published)
            && Objects.equal(title, another.title)
            && Objects.equal(markdown, another.markdown)
            && Objects.equal(url, another.url)
            && Objects.equal(image, another.image)
            && Objects.equal(isLiked, another.isLiked)
            && Objects.equal(fullArticle, another.fullArticle)
            && Objects.equal(moderator, another.moderator)
            && Objects.equal(numberOfLikes, another.numberOfLikes)
            && Objects.equal(numberOfComments, another.numberOfComments)
            && Objects.equal(numberOfShares, another.numberOfShares)
            && cyvitiaId.equals(another.cyvitiaId);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code published}, {@code title}, {@code markdown}, {@code url}, {@code image}, {@code isLiked}, {@code fullArticle}, {@code moderator}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}, {@code cyvitiaId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // Each nullable attribute is wrapped in a one-element array, so a null adds 31 instead of
        // throwing. cyvitiaId is never null and hashes directly. Keep this attribute list the same
        // as the one in equalTo.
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
        return h;
    }

    /**
     * Prints the immutable value {@code News} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("News");
        // Null attributes are left out of the text. typeUriMap is never printed.
        helper.omitNullValues();
        helper.add("id", id);
        helper.add("published", published);
        helper.add("title", title);
        helper.add("markdown", markdown);
        helper.add("url", url);
        helper.add("image", image);
        helper.add("isLiked", isLiked);
        helper.add("fullArticle", fullArticle);
        helper.add("moderator", moderator);
        helper.add("numberOfLikes", numberOfLikes);
        helper.add("numberOfComments", numberOfComments);
        helper.add("numberOfShares", numberOfShares);
        helper.add("cyvitiaId", cyvitiaId);
        return helper.toString();
    }

    /**
     * Creates a builder for {@link NewsValue News}.
     * @return A new News builder
     */
    public static NewsBuilder builder() {
        return new NewsBuilder();
    }

    /**
     * Method {@link #getId()} returns the unique identifier of the article.
     *
     * @return the unique identifier of the article
     */
    @Override
    public final Long getId() {
        return id;
    }

    /**
     * Method {@link #getDate()} returns the publishing date of the article.
     *
     * @return the the publishing date of the article
     */
    @Override
    public final Date getDate() {
        return published;
    }

    /**
     * Method {@link #getTitle()} returns the title of the article.
     *
     * @return the title of the article
     */
    @Override
    public final String getTitle() {
        return title;
    }

    /**
     * Method {@link #getBody()} returns the markdown of the article.
     *
     * @return the markdown of the article
     */
    @Override
    public final String getBody() {
        return markdown;
    }

    /**
     * The method {@link #getImageUri()} returns the {@code url} of the article.
     *
     * @return the {@code url} of the article.
     */
    @Override
    public final Uri getImageUri() {
        return url;
    }

    /**
     * The method {@link #getTypeUriMap()} returns the type-to-URI map of the article.
     *
     * @return the type-to-URI map of the article.
     */
    @Override
    public final TypeUriMap getTypeUriMap() {
        return typeUriMap;
    }

    /**
     * The method {@link #getLinkUri()} returns the {@code image} of the article.
     *
     * @return the {@code image} of the article.
     */
    @Override
    public final Uri getLinkUri() {
        return image;
    }

    /**
     * Method {@link #isPinned()} returns whether the user has liked the article
     * or not.
     *
     * @return whether the user has liked the article or not
     */
    @Override
    public final Boolean isPinned() {
        return isLiked;
    }

    /**
     * Method {@link #isHidden()} returns whether the article is full or partial.
     *
     * @return whether the article is full or partial
     */
    @Override
    public final Boolean isHidden() {
        return fullArticle;
    }

    /**
     * The method {@link #getVenue()} returns the moderator of the article.
     * 
     * @return the moderator of the article.
     */
    @Override
    public final Moderator getVenue() {
        return moderator;
    }

    /**
     * Method {@link #getNumberOfLikes()} returns the number of up-votes on the
     * article.
     *
     * @return the number of up-votes on the article
     */
    @Override
    public final Integer getNumberOfLikes() {
        return numberOfLikes;
    }

    /**
     * Method {@link #getNumberOfComments()} returns the number of comments on
     * the article.
     *
     * @return the number of comments on the article
     */
    @Override
    public final Integer getNumberOfComments() {
        return numberOfComments;
    }

    /**
     * Method {@link #getNumberOfShares()} returns the number of shares on the
     * article.
     *
     * @return the number of shares on the article
     */
    @Override
    public final Integer getNumberOfShares() {
        return numberOfShares;
    }

    /**
     * Builds instances of type {@link NewsValue News}.
     * Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     */
    public static final class NewsBuilder {
        private static final long INIT_BIT_CYVITIA_ID = 0x1L;
        /**
         * Only cyvitiaId is tracked, as bit 0x1. build fails until setCyvitiaId has been called.
         */
        private long initBits = 0x1L;

        /**
         * Optional attributes are public fields assigned directly. They carry no bit, get no null
         * check, and default to null.
         */
        public Long id;
        public Date published;
        public String title;
        public String markdown;
        public Uri url;
        public TypeUriMap typeUriMap;
        public Uri image;
        public Boolean isLiked;
        public Boolean fullArticle;
        public Moderator moderator;
        public Integer numberOfLikes;
        public Integer numberOfComments;
        public Integer numberOfShares;
        private String cyvitiaId;
        
        private NewsBuilder() {
        }
        
        /**
         * Initializes the value for the {@link NewsValue#getCyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId
         */
        public final NewsBuilder setCyvitiaId(String cyvitiaId) {
            // checkNotNull throws a NullPointerException naming "cyvitiaId" before the bit is
            // cleared, so after a failed call build still fails.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_CYVITIA_ID;
            return this;
        }
        
        /**
         * Copies every attribute of the given news item; null optional values are copied as null.
         * @param instance The news item from which to copy values
         * @return {@code this} builder for use in a chained invocation
         */
        public final NewsBuilder setValues(FeedBase instance) {
            Preconditions.checkNotNull(instance, "instance");
            id = instance.getId();
            published = instance.getDate();
            title = instance.getTitle();
            markdown = instance.getBody();
            url = instance.getImageUri();
            typeUriMap = instance.getTypeUriMap();
            image = instance.getLinkUri();
            isLiked = instance.isPinned();
            fullArticle = instance.isHidden();
            moderator = instance.getVenue();
            numberOfLikes = instance.getNumberOfLikes();
            numberOfComments = instance.getNumberOfComments();
            numberOfShares = instance.getNumberOfShares();
            return setCyvitiaId(instance.getCyvitiaId());
        }

        /**
         * Builds a new {@link NewsValue News}.
         * @return An immutable instance of News
         * @throws IllegalStateException if any required attributes are missing
         */
        public final NewsValue build() {
            // build leaves the builder as it is, so it may be called again. Each call yields a new
            // instance, equal to the previous one unless a field changed in between.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            // The argument order must match the private constructor. Several parameters share a
            // type (url and image are Uri; the three counts are Integer), so swapping two of them
            // would still compile.
            return new NewsValue(
                    id,
                    published,
                    title,
                    markdown,
                    url,
                    typeUriMap,
                    image,
                    isLiked,
                    fullArticle,
                    moderator,
                    numberOfLikes,
                    numberOfComments,
                    numberOfShares,
                    cyvitiaId);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
            return "Cannot build News, some of required attributes are not set " + attributes;
        }
    }
}
