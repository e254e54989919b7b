package com.cyvitia.core.datatype.json;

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
 * Immutable news entry; cyvitiaId, publishDate and title are required and non-null, and every
 * other attribute may be null.
 */
public final class ImmutableJsonNews implements JsonAdapter.JsonNews {
    private final String cyvitiaId;
    private final Date publishDate;
    private final String title;
    private final Uri url;
    private final String markdown;
    private final String image;
    private final JsonAdapter.JsonModerator moderator;
    /**
     * Held by reference as given; its equality and hashing decide those of this news entry.
     */
    private final TypeUriMap shortUrls;
    private final Boolean fullArticle;
    private final Integer numberOfLikes;
    private final Integer numberOfComments;
    private final Integer numberOfShares;

    private ImmutableJsonNews(
            String cyvitiaId,
            Date publishDate,
            String title,
            Uri url,
            String markdown,
            String image,
            JsonAdapter.JsonModerator moderator,
            TypeUriMap shortUrls,
            Boolean fullArticle,
            Integer numberOfLikes,
            Integer numberOfComments,
            Integer numberOfShares) {
        this.cyvitiaId = cyvitiaId;
        // The Date is kept by reference, not copied, so external changes to it affect equals and
        // hashCode.
        this.publishDate = publishDate;
        this.title = title;
        this.url = url;
        this.markdown = markdown;
        this.image = image;
        this.moderator = moderator;
        this.shortUrls = shortUrls;
        this.fullArticle = fullArticle;
        this.numberOfLikes = numberOfLikes;
        this.numberOfComments = numberOfComments;
        this.numberOfShares = numberOfShares;
    }

    @Override
    public final String cyvitiaId() {
        return cyvitiaId;
    }

    @Override
    public final Date publishDate() {
        return publishDate;
    }

    @Override
    public final String title() {
        return title;
    }

    @Override
    public final Uri url() {
        return url;
    }

    @Override
    public final String markdown() {
        return markdown;
    }

    @Override
    public final String image() {
        return image;
    }

    @Override
    public final JsonAdapter.JsonModerator moderator() {
        return moderator;
    }

    @Override
    public final TypeUriMap shortUrls() {
        return shortUrls;
    }

    @Override
    public final Boolean fullArticle() {
        return fullArticle;
    }

    @Override
    public final Integer numberOfLikes() {
        return numberOfLikes;
    }

    @Override
    public final Integer numberOfComments() {
        return numberOfComments;
    }

    @Override
    public final Integer numberOfShares() {
        return numberOfShares;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
        || (another instanceof ImmutableJsonNews && equalTo((ImmutableJsonNews) another));
    }

    /**
     * The three required fields use equals directly; the nine optional ones use Objects.equal so a
     * missing value matches only another missing value.
     */
    private boolean equalTo(ImmutableJsonNews another) {
        return cyvitiaId.equals(another.cyvitiaId)
            && publishDate.equals(another.publishDate)
            && title.equals(another.title)
            && Objects.equal(url, another.url)
            && Objects.equal(markdown, another.markdown)
            && Objects.equal(image, another.image)
            && Objects.equal(moderator, another.moderator)
            && Objects.equal(shortUrls, another.shortUrls)
            && Objects.equal(fullArticle, another.fullArticle)
            && Objects.equal(numberOfLikes, another.numberOfLikes)
            && Objects.equal(numberOfComments, another.numberOfComments)
            && Objects.equal(numberOfShares, another.numberOfShares);
    }

    @Override
    public final int hashCode() {
        // Fields fold in declaration order as h * 17 + hash; this must cover the same fields as
        // equalTo for equal objects to share a hash.
        int h = 31;
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + publishDate.hashCode();
        h = h * 17 + title.hashCode();
        // Each optional field is wrapped in a one-element array so null contributes 31 rather than
        // throwing.
        h = h * 17 + Arrays.hashCode(new Object[] { url });
        h = h * 17 + Arrays.hashCode(new Object[] { markdown });
        h = h * 17 + Arrays.hashCode(new Object[] { image });
        h = h * 17 + Arrays.hashCode(new Object[] { moderator });
        h = h * 17 + Arrays.hashCode(new Object[] { shortUrls });
        h = h * 17 + Arrays.hashCode(new Object[] { fullArticle });
        h = h * 17 + Arrays.hashCode(new Object[] { numberOfLikes });
        h = h * 17 + Arrays.hashCode(new Object[] { numberOfComments });
        h = h * 17 + Arrays.hashCode(new Object[] { numberOfShares });
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonNews");
        // Unset optional fields are omitted from the printed form instead of showing as null.
        helper.omitNullValues();
        return helper.add("cyvitiaId", cyvitiaId)
            .add("publishDate", publishDate)
            .add("title", title)
            .add("url", url)
            .add("markdown", markdown)
            .add("image", image)
            .add("moderator", moderator)
            .add("shortUrls", shortUrls)
            .add("fullArticle", fullArticle)
            .add("numberOfLikes", numberOfLikes)
            .add("numberOfComments", numberOfComments)
            .add("numberOfShares", numberOfShares)
            .toString();
    }

    /**
     * @return A new ImmutableJsonNews builder
     */
    public static ImmutableJsonNews.Builder builder() {
        return new ImmutableJsonNews.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonNews ImmutableJsonNews}. Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * Only the first three attributes are tracked; their bits sum to 0x7.
         */
        private static final long INIT_BIT_SPONTLYID = 0x1L;
        private static final long INIT_BIT_PUBLISHDATE = 0x2L;
        private static final long INIT_BIT_TITLE = 0x4L;
        /**
         * Bits still set mark required attributes not yet given; each required setter clears its
         * own bit.
         */
        private long initBits = 0x7L;

        private String cyvitiaId;
        private Date publishDate;
        private String title;
        private Uri url;
        private String markdown;
        private String image;
        private JsonAdapter.JsonModerator moderator;
        private TypeUriMap shortUrls;
        private Boolean fullArticle;
        private Integer numberOfLikes;
        private Integer numberOfComments;
        private Integer numberOfShares;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#cyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder cyvitiaId(String cyvitiaId) {
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_SPONTLYID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#publishDate() publishDate} attribute.
         * @param publishDate The value for publishDate 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder publishDate(Date publishDate) {
            // A null publishDate fails immediately with a NullPointerException rather than at
            // build time.
            this.publishDate = Preconditions.checkNotNull(publishDate, "publishDate");
            initBits &= ~INIT_BIT_PUBLISHDATE;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#title() title} attribute.
         * @param title The value for title 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder title(String title) {
            this.title = Preconditions.checkNotNull(title, "title");
            initBits &= ~INIT_BIT_TITLE;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#url() url} attribute.
         * @param url The value for url (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder url(Uri url) {
            // Optional: may be null and is stored without any check.
            this.url = url;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#markdown() markdown} attribute.
         * @param markdown The value for markdown (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder markdown(String markdown) {
            this.markdown = markdown;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#image() image} attribute.
         * @param image The value for image (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder image(String image) {
            this.image = image;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#moderator() moderator} attribute.
         * @param moderator The value for moderator (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder moderator(JsonAdapter.JsonModerator moderator) {
            this.moderator = moderator;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#shortUrls() shortUrls} attribute.
         * @param shortUrls The value for shortUrls (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder shortUrls(TypeUriMap shortUrls) {
            this.shortUrls = shortUrls;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#fullArticle() fullArticle} attribute.
         * @param fullArticle The value for fullArticle (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder fullArticle(Boolean fullArticle) {
            this.fullArticle = fullArticle;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#numberOfLikes() numberOfLikes} attribute.
         * @param numberOfLikes The value for numberOfLikes (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder numberOfLikes(Integer numberOfLikes) {
            this.numberOfLikes = numberOfLikes;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#numberOfComments() numberOfComments} attribute.
         * @param numberOfComments The value for numberOfComments (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder numberOfComments(Integer numberOfComments) {
            this.numberOfComments = numberOfComments;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonNews#numberOfShares() numberOfShares} attribute.
         * @param numberOfShares The value for numberOfShares (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonNews.Builder numberOfShares(Integer numberOfShares) {
            this.numberOfShares = numberOfShares;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonNews ImmutableJsonNews}.
         * @return An immutable instance of JsonNews
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonNews build() {
            // Throws IllegalStateException naming the missing required attributes, for example
            // [title] if only cyvitiaId and publishDate were set.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonNews(cyvitiaId, publishDate, title, url, markdown, image, moderator, shortUrls, fullArticle, numberOfLikes, numberOfComments, numberOfShares);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_SPONTLYID) != 0) attributes.add("cyvitiaId");
            if ((initBits & INIT_BIT_PUBLISHDATE) != 0) attributes.add("publishDate");
            if ((initBits & INIT_BIT_TITLE) != 0) attributes.add("title");
            return "Cannot build JsonNews, some of required attributes are not set " + attributes;
        }
    }
}
