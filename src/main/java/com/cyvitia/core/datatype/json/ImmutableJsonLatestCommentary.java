package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Date;
import java.util.List;

/**
 * Value class for a commentary stream entry. latestDate, latestType, cyvitiaId, eventId, created
 * and type are required and non-null; all the others may be null.
 */
@SuppressWarnings("all")
public final class ImmutableJsonLatestCommentary implements JsonAdapter.JsonLatestCommentary {
  private final String eventName;
  private final Date latestDate;
  private final JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
  private final JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType;
  private final Integer postMinute;
  private final String cyvitiaId;
  private final String eventId;
  private final Date created;
  /**
   * The two enum types differ: latestType uses the stream entry's TYPE, type uses the event post's
   * TYPE.
   */
  private final JsonAdapter.JsonEventPostBase.TYPE type;
  private final String text;
  private final TypeUriMap shortUrls;
  private final Boolean isLiked;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  private ImmutableJsonLatestCommentary(
      String eventName,
      Date latestDate,
      JsonAdapter.JsonLatestStreamEntry.TYPE latestType,
      JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType,
      Integer postMinute,
      String cyvitiaId,
      String eventId,
      Date created,
      JsonAdapter.JsonEventPostBase.TYPE type,
      String text,
      TypeUriMap shortUrls,
      Boolean isLiked,
      Integer numberOfLikes,
      Integer numberOfComments,
      Integer numberOfShares) {
    this.eventName = eventName;
    this.latestDate = latestDate;
    this.latestType = latestType;
    this.matchEventType = matchEventType;
    this.postMinute = postMinute;
    this.cyvitiaId = cyvitiaId;
    this.eventId = eventId;
    this.created = created;
    this.type = type;
    this.text = text;
    this.shortUrls = shortUrls;
    this.isLiked = isLiked;
    this.numberOfLikes = numberOfLikes;
    this.numberOfComments = numberOfComments;
    this.numberOfShares = numberOfShares;
  }

  /**
   * @return The value of the {@code eventName} attribute
   */
  @Override
  public final String eventName() {
    return eventName;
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
   * @return The value of the {@code matchEventType} attribute
   */
  @Override
  public final JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType() {
    return matchEventType;
  }

  /**
   * @return The value of the {@code postMinute} attribute
   */
  @Override
  public final Integer postMinute() {
    return postMinute;
  }

  /**
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * @return The value of the {@code eventId} attribute
   */
  @Override
  public final String eventId() {
    return eventId;
  }

  /**
   * @return The value of the {@code created} attribute
   */
  @Override
  public final Date created() {
    return created;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  public final JsonAdapter.JsonEventPostBase.TYPE type() {
    return type;
  }

  /**
   * @return The value of the {@code text} attribute
   */
  @Override
  public final String text() {
    return text;
  }

  /**
   * @return The value of the {@code shortUrls} attribute
   */
  @Override
  public final TypeUriMap shortUrls() {
    return shortUrls;
  }

  /**
   * @return The value of the {@code isLiked} attribute
   */
  @Override
  public final Boolean isLiked() {
    return isLiked;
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
   * This instance is equal to all instances of {@code ImmutableJsonLatestCommentary} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLatestCommentary
        && equalTo((ImmutableJsonLatestCommentary) another);
  }

  private boolean equalTo(ImmutableJsonLatestCommentary another) {
    // Required attributes are compared with plain equals() because build() guarantees they are
    // non-null; the optional ones go through Objects.equal so nulls compare safely.
    return Objects.equal(eventName, another.eventName)
        && latestDate.equals(another.latestDate)
        && latestType.equals(another.latestType)
        && Objects.equal(matchEventType, another.matchEventType)
        && Objects.equal(postMinute, another.postMinute)
        && cyvitiaId.equals(another.cyvitiaId)
        && eventId.equals(another.eventId)
        && created.equals(another.created)
        && type.equals(another.type)
        && Objects.equal(text, another.text)
        && Objects.equal(shortUrls, another.shortUrls)
        && Objects.equal(isLiked, another.isLiked)
        && Objects.equal(numberOfLikes, another.numberOfLikes)
        && Objects.equal(numberOfComments, another.numberOfComments)
        && Objects.equal(numberOfShares, another.numberOfShares);
  }

  /**
   * Computes a hash code from attributes: {@code eventName}, {@code latestDate}, {@code latestType}, {@code matchEventType}, {@code postMinute}, {@code cyvitiaId}, {@code eventId}, {@code created}, {@code type}, {@code text}, {@code shortUrls}, {@code isLiked}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    h = h * 17 + Objects.hashCode(eventName);
    // Calling hashCode() directly relies on the same non-null guarantee; an instance holding a
    // null required attribute could never come from build().
    h = h * 17 + latestDate.hashCode();
    h = h * 17 + latestType.hashCode();
    h = h * 17 + Objects.hashCode(matchEventType);
    h = h * 17 + Objects.hashCode(postMinute);
    h = h * 17 + cyvitiaId.hashCode();
    h = h * 17 + eventId.hashCode();
    h = h * 17 + created.hashCode();
    h = h * 17 + type.hashCode();
    h = h * 17 + Objects.hashCode(text);
    h = h * 17 + Objects.hashCode(shortUrls);
    h = h * 17 + Objects.hashCode(isLiked);
    h = h * 17 + Objects.hashCode(numberOfLikes);
    h = h * 17 + Objects.hashCode(numberOfComments);
    h = h * 17 + Objects.hashCode(numberOfShares);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLatestCommentary} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Only the nullable attributes can be omitted; the required ones always appear.
    return MoreObjects.toStringHelper("JsonLatestCommentary")
        .omitNullValues()
        .add("eventName", eventName)
        .add("latestDate", latestDate)
        .add("latestType", latestType)
        .add("matchEventType", matchEventType)
        .add("postMinute", postMinute)
        .add("cyvitiaId", cyvitiaId)
        .add("eventId", eventId)
        .add("created", created)
        .add("type", type)
        .add("text", text)
        .add("shortUrls", shortUrls)
        .add("isLiked", isLiked)
        .add("numberOfLikes", numberOfLikes)
        .add("numberOfComments", numberOfComments)
        .add("numberOfShares", numberOfShares)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLatestCommentary ImmutableJsonLatestCommentary}.
   * @return A new ImmutableJsonLatestCommentary builder
   */
  public static ImmutableJsonLatestCommentary.Builder builder() {
    return new ImmutableJsonLatestCommentary.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestCommentary ImmutableJsonLatestCommentary}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit: 0x1, 0x2, 0x4, 0x8, 0x10, 0x20.
     */
    private static final long INIT_BIT_LATEST_DATE = 0x1L;
    private static final long INIT_BIT_LATEST_TYPE = 0x2L;
    private static final long INIT_BIT_CYVITIA_ID = 0x4L;
    private static final long INIT_BIT_EVENT_ID = 0x8L;
    private static final long INIT_BIT_CREATED = 0x10L;
    private static final long INIT_BIT_TYPE = 0x20L;
    /**
     * 0x3f is all six bits combined (1+2+4+8+16+32 = 63), meaning none of the required attributes
     * has been set yet.
     */
    private long initBits = 0x3fL;

    private String eventName;
    private Date latestDate;
    private JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
    private JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType;
    private Integer postMinute;
    private String cyvitiaId;
    private String eventId;
    private Date created;
    private JsonAdapter.JsonEventPostBase.TYPE type;
    private String text;
    private TypeUriMap shortUrls;
    private Boolean isLiked;
    private Integer numberOfLikes;
    private Integer numberOfComments;
    private Integer numberOfShares;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#eventName() eventName} attribute.
     * @param eventName The value for eventName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventName(String eventName) {
      this.eventName = eventName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#latestDate() latestDate} attribute.
     * @param latestDate The value for latestDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestDate(Date latestDate) {
      // A null is rejected here with a NullPointerException naming the attribute, so the bit is
      // only cleared for a real value.
      this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
      initBits &= ~INIT_BIT_LATEST_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#latestType() latestType} attribute.
     * @param latestType The value for latestType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestType(JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
      this.latestType = Preconditions.checkNotNull(latestType, "latestType");
      initBits &= ~INIT_BIT_LATEST_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#matchEventType() matchEventType} attribute.
     * @param matchEventType The value for matchEventType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder matchEventType(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType) {
      // Optional, so it is stored without a null check and has no init bit.
      this.matchEventType = matchEventType;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#postMinute() postMinute} attribute.
     * @param postMinute The value for postMinute 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder postMinute(Integer postMinute) {
      this.postMinute = postMinute;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      // Required; checkNotNull throws before initBits changes, so a failed call leaves the
      // attribute still missing.
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#eventId() eventId} attribute.
     * @param eventId The value for eventId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventId(String eventId) {
      this.eventId = Preconditions.checkNotNull(eventId, "eventId");
      initBits &= ~INIT_BIT_EVENT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#created() created} attribute.
     * @param created The value for created 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder created(Date created) {
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~INIT_BIT_CREATED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#type() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(JsonAdapter.JsonEventPostBase.TYPE type) {
      this.type = Preconditions.checkNotNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#text() text} attribute.
     * @param text The value for text 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder text(String text) {
      this.text = text;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#isLiked() isLiked} attribute.
     * @param isLiked The value for isLiked 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#numberOfComments() numberOfComments} attribute.
     * @param numberOfComments The value for numberOfComments 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCommentary#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestCommentary ImmutableJsonLatestCommentary}.
     * @return An immutable instance of JsonLatestCommentary
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestCommentary build() {
      // Nonzero bits mean at least one required attribute was never set; e.g. setting everything
      // except created and type leaves 0x30 and fails.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestCommentary(
          eventName,
          latestDate,
          latestType,
          matchEventType,
          postMinute,
          cyvitiaId,
          eventId,
          created,
          type,
          text,
          shortUrls,
          isLiked,
          numberOfLikes,
          numberOfComments,
          numberOfShares);
    }

    /**
     * Checks bits in declaration order, so a builder with nothing set lists all six names in that
     * order.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
      if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
      if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build JsonLatestCommentary, some of required attributes are not set " + attributes;
    }
  }
}
