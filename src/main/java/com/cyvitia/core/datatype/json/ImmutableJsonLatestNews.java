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

/** JSON data type for the latest news stream. */
public final class ImmutableJsonLatestNews implements JsonAdapter.JsonLatestNews {
  /**
   * Every field is final and assigned only by the private constructor, so an instance is fixed
   * once build() returns. Date, Uri, moderator and shortUrls are held as passed.
   */
  private final Date latestDate;
  private final JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
  private final String cyvitiaId;
  private final Date publishDate;
  private final String title;
  private final Uri url;
  private final String markdown;
  private final String image;
  private final JsonAdapter.JsonModerator moderator;
  private final TypeUriMap shortUrls;
  /**
   * fullArticle and the three counts are boxed and nullable, so a null means the value was not
   * provided. Unlike in the forum-topic type, the counts here are not required.
   */
  private final Boolean fullArticle;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  /**
   * Only Builder.build() calls this constructor, after confirming the five required attributes are
   * set. Nothing is validated here.
   */
  private ImmutableJsonLatestNews(
      Date latestDate,
      JsonAdapter.JsonLatestStreamEntry.TYPE latestType,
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
    this.latestDate = latestDate;
    this.latestType = latestType;
    this.cyvitiaId = cyvitiaId;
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

  /**
   * @return The value of the {@code latestDate} attribute
   */
  @Override
  public final Date latestDate() {
    return latestDate;
  }

  /**
   * @return The value of the {@code latestType} attribute
   */
  @Override
  public final JsonAdapter.JsonLatestStreamEntry.TYPE latestType() {
    return latestType;
  }

  /**
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * @return The value of the {@code publishDate} attribute
   */
  @Override
  public final Date publishDate() {
    return publishDate;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @Override
  public final String title() {
    return title;
  }

  /**
   * @return The value of the {@code url} attribute
   */
  @Override
  public final Uri url() {
    return url;
  }

  /**
   * @return The value of the {@code markdown} attribute
   */
  @Override
  public final String markdown() {
    return markdown;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code moderator} attribute
   */
  @Override
  public final JsonAdapter.JsonModerator moderator() {
    return moderator;
  }

  /**
   * @return The value of the {@code shortUrls} attribute
   */
  @Override
  public final TypeUriMap shortUrls() {
    return shortUrls;
  }

  /**
   * @return The value of the {@code fullArticle} attribute
   */
  @Override
  public final Boolean fullArticle() {
    return fullArticle;
  }

  /**
   * @return The value of the {@code numberOfLikes} attribute
   */
  @Override
  public final Integer numberOfLikes() {
    return numberOfLikes;
  }

  /**
   * @return The value of the {@code numberOfComments} attribute
   */
  @Override
  public final Integer numberOfComments() {
    return numberOfComments;
  }

  /**
   * @return The value of the {@code numberOfShares} attribute
   */
  @Override
  public final Integer numberOfShares() {
    return numberOfShares;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLatestNews} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLatestNews
        && equalTo((ImmutableJsonLatestNews) another);
  }

  /**
   * The five required attributes (latestDate, latestType, cyvitiaId, publishDate, title) use plain
   * equals(), which is only sound because the builder rejects null for them. The others go through
   * Objects.equal, which treats two nulls as equal. If an attribute's nullability changes, this line and its
   * hashCode line must change together.
   */
  private boolean equalTo(ImmutableJsonLatestNews another) {
    return latestDate.equals(another.latestDate)
        && latestType.equals(another.latestType)
        && cyvitiaId.equals(another.cyvitiaId)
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

  /**
   * Computes a hash code from attributes: {@code latestDate}, {@code latestType}, {@code cyvitiaId}, {@code publishDate}, {@code title}, {@code url}, {@code markdown}, {@code image}, {@code moderator}, {@code shortUrls}, {@code fullArticle}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // This uses the same scheme as the forum-topic hash: start at 31, then h = h * 17 + fieldHash
    // for each attribute in order. With title hash 5 after a running 100: 100 * 17 + 5 = 1705.
    // Overflow wraps silently.
    int h = 31;
    h = h * 17 + latestDate.hashCode();
    h = h * 17 + latestType.hashCode();
    h = h * 17 + cyvitiaId.hashCode();
    h = h * 17 + publishDate.hashCode();
    h = h * 17 + title.hashCode();
    // A one-element array makes null safe to hash. Arrays.hashCode gives 31 for a null element and
    // 31 + hashCode for a non-null one.
    h = h * 17 + Arrays.hashCode(new Object[]{url});
    h = h * 17 + Arrays.hashCode(new Object[]{markdown});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    h = h * 17 + Arrays.hashCode(new Object[]{moderator});
    h = h * 17 + Arrays.hashCode(new Object[]{shortUrls});
    h = h * 17 + Arrays.hashCode(new Object[]{fullArticle});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfComments});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLatestNews} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // omitNullValues() is called before the attributes are added and changes how the helper builds its
    // output. The label printed is the interface name JsonLatestNews.
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonLatestNews");
    helper.omitNullValues();
    return helper
        .add("latestDate", latestDate)
        .add("latestType", latestType)
        .add("cyvitiaId", cyvitiaId)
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
   * Creates a builder for {@link ImmutableJsonLatestNews ImmutableJsonLatestNews}.
   * <pre>
   * ImmutableJsonLatestNews.builder()
   *    .latestDate(java.util.Date) // required {@link JsonLatestNews#latestDate() latestDate}
   *    .latestType(com.cyvitia.core.datatype.json.JsonAdapter.JsonLatestStreamEntry.TYPE) // required {@link JsonLatestNews#latestType() latestType}
   *    .cyvitiaId(String) // required {@link JsonLatestNews#cyvitiaId() cyvitiaId}
   *    .publishDate(java.util.Date) // required {@link JsonLatestNews#publishDate() publishDate}
   *    .title(String) // required {@link JsonLatestNews#title() title}
   *    .url(android.net.Uri | null) // nullable {@link JsonLatestNews#url() url}
   *    .markdown(String | null) // nullable {@link JsonLatestNews#markdown() markdown}
   *    .image(String | null) // nullable {@link JsonLatestNews#image() image}
   *    .moderator(com.cyvitia.core.datatype.json.JsonAdapter.JsonModerator | null) // nullable {@link JsonLatestNews#moderator() moderator}
   *    .shortUrls(com.cyvitia.core.storage.dbmodel.TypeUriMap | null) // nullable {@link JsonLatestNews#shortUrls() shortUrls}
   *    .fullArticle(Boolean | null) // nullable {@link JsonLatestNews#fullArticle() fullArticle}
   *    .numberOfLikes(Integer | null) // nullable {@link JsonLatestNews#numberOfLikes() numberOfLikes}
   *    .numberOfComments(Integer | null) // nullable {@link JsonLatestNews#numberOfComments() numberOfComments}
   *    .numberOfShares(Integer | null) // nullable {@link JsonLatestNews#numberOfShares() numberOfShares}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonLatestNews builder
   */
  public static ImmutableJsonLatestNews.Builder builder() {
    // Each call gives a new Builder whose required bits are all set.
    return new ImmutableJsonLatestNews.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestNews ImmutableJsonLatestNews}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private static final long INIT_BIT_LATEST_DATE = 0x1L;
    private static final long INIT_BIT_LATEST_TYPE = 0x2L;
    private static final long INIT_BIT_CYVITIA_ID = 0x4L;
    private static final long INIT_BIT_PUBLISH_DATE = 0x8L;
    private static final long INIT_BIT_TITLE = 0x10L;
    /**
     * 0x1f sets the five low bits, one per INIT_BIT_* constant from 0x1 to 0x10. build() succeeds
     * only once all five have been cleared.
     */
    private long initBits = 0x1fL;

    private Date latestDate;
    private JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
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
     * Initializes the value for the {@link JsonLatestNews#latestDate() latestDate} attribute.
     * @param latestDate The value for latestDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestDate(Date latestDate) {
      // Preconditions.checkNotNull throws on null before the bit is cleared, so a rejected value leaves the attribute
      // still counted as missing.
      this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
      initBits &= ~INIT_BIT_LATEST_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#latestType() latestType} attribute.
     * @param latestType The value for latestType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestType(JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
      this.latestType = Preconditions.checkNotNull(latestType, "latestType");
      initBits &= ~INIT_BIT_LATEST_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#publishDate() publishDate} attribute.
     * @param publishDate The value for publishDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder publishDate(Date publishDate) {
      this.publishDate = Preconditions.checkNotNull(publishDate, "publishDate");
      initBits &= ~INIT_BIT_PUBLISH_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#title() title} attribute.
     * @param title The value for title 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder title(String title) {
      this.title = Preconditions.checkNotNull(title, "title");
      initBits &= ~INIT_BIT_TITLE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#url() url} attribute.
     * @param url The value for url (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder url(Uri url) {
      // Optional attributes have no init bit. If they are never set, build() passes them on as
      // null.
      this.url = url;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#markdown() markdown} attribute.
     * @param markdown The value for markdown (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder markdown(String markdown) {
      this.markdown = markdown;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#image() image} attribute.
     * @param image The value for image (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#moderator() moderator} attribute.
     * @param moderator The value for moderator (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder moderator(JsonAdapter.JsonModerator moderator) {
      this.moderator = moderator;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#fullArticle() fullArticle} attribute.
     * @param fullArticle The value for fullArticle (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder fullArticle(Boolean fullArticle) {
      this.fullArticle = fullArticle;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#numberOfComments() numberOfComments} attribute.
     * @param numberOfComments The value for numberOfComments (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestNews#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestNews ImmutableJsonLatestNews}.
     * @return An immutable instance of JsonLatestNews
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestNews build() {
      // A nonzero mask means a required setter was skipped. The exception lists every missing
      // attribute, not only the first one.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestNews(
          latestDate,
          latestType,
          cyvitiaId,
          publishDate,
          title,
          url,
          markdown,
          image,
          moderator,
          shortUrls,
          fullArticle,
          numberOfLikes,
          numberOfComments,
          numberOfShares);
    }

    private String formatRequiredAttributesMessage() {
      // The names come out in bit order. For example, initBits = 0x18 gives [publishDate, title].
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
      if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_PUBLISH_DATE) != 0) attributes.add("publishDate");
      if ((initBits & INIT_BIT_TITLE) != 0) attributes.add("title");
      return "Cannot build JsonLatestNews, some of required attributes are not set " + attributes;
    }
  }
}
