package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable implementation of {@link JsonAdapter.JsonCommentary}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJsonCommentary.builder()}.
 */
public final class ImmutableJsonCommentary implements JsonAdapter.JsonCommentary {
  /**
   * matchEventType and postMinute are optional and may be null; the four required attributes
   * follow them.
   */
  private final JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType;
  private final Integer postMinute;
  /**
   * cyvitiaId, eventId, created and type are never null in a built instance, since their setters
   * reject null and build demands all four.
   */
  private final String cyvitiaId;
  private final String eventId;
  /**
   * created is a mutable Date held by reference, so changing the Date object afterwards changes
   * what this value reports and how it hashes.
   */
  private final Date created;
  private final JsonAdapter.JsonEventPostBase.TYPE type;
  private final String text;
  private final TypeUriMap shortUrls;
  private final Boolean isLiked;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  private ImmutableJsonCommentary(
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
   * This instance is equal to all instances of {@code ImmutableJsonCommentary} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonCommentary
        && equalTo((ImmutableJsonCommentary) another);
  }

  private boolean equalTo(ImmutableJsonCommentary another) {
    // Only the four required attributes are compared with a direct equals. Every nullable
    // attribute goes through the null-tolerant Objects.equal.
    return Objects.equal(matchEventType, another.matchEventType)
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
   * Computes a hash code from attributes: {@code matchEventType}, {@code postMinute}, {@code cyvitiaId}, {@code eventId}, {@code created}, {@code type}, {@code text}, {@code shortUrls}, {@code isLiked}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each step multiplies the running value by 17 and adds the next attribute's hash, in field
    // order. The nullable fields are wrapped in an array so that null hashes to 31 rather than
    // throwing.
    int h = 527;
    h += Arrays.hashCode(new Object[]{matchEventType});
    h = h * 17 + Arrays.hashCode(new Object[]{postMinute});
    h = h * 17 + cyvitiaId.hashCode();
    h = h * 17 + eventId.hashCode();
    h = h * 17 + created.hashCode();
    h = h * 17 + type.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{text});
    h = h * 17 + Arrays.hashCode(new Object[]{shortUrls});
    h = h * 17 + Arrays.hashCode(new Object[]{isLiked});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfComments});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonCommentary}.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonCommentary");
    // This flag must be set before the chained adds that follow.
    helper.omitNullValues();
    return helper.add("matchEventType", matchEventType)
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
   * Creates a builder for {@link ImmutableJsonCommentary ImmutableJsonCommentary}.
   * @return A new ImmutableJsonCommentary builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonCommentary ImmutableJsonCommentary}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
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
    /**
     * Mask 0xf holds four required bits: 0x1 cyvitiaId, 0x2 eventId, 0x4 created and 0x8 type.
     * build refuses to run until all four have been cleared.
     */
    private long initBits = 0xfL;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#matchEventType() matchEventType} attribute.
     * @param matchEventType The value for matchEventType (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder matchEventType(JsonAdapter.JsonCommentaryBase.MATCH_EVENT_TYPE matchEventType) {
      this.matchEventType = matchEventType;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#postMinute() postMinute} attribute.
     * @param postMinute The value for postMinute (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder postMinute(Integer postMinute) {
      this.postMinute = postMinute;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      // A null cyvitiaId is rejected here before its bit is cleared, so it still counts as unset
      // afterwards.
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~0x1L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#eventId() eventId} attribute.
     * @param eventId The value for eventId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventId(String eventId) {
      this.eventId = Preconditions.checkNotNull(eventId, "eventId");
      initBits &= ~0x2L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#created() created} attribute.
     * @param created The value for created 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder created(Date created) {
      // The Date is stored as passed in, so the builder and the built instance share the same Date
      // object.
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~0x4L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#type() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(JsonAdapter.JsonEventPostBase.TYPE type) {
      // type is required and non-null, while matchEventType, from a different base type, is
      // optional.
      this.type = Preconditions.checkNotNull(type, "type");
      initBits &= ~0x8L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#text() text} attribute.
     * @param text The value for text (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder text(String text) {
      this.text = text;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#isLiked() isLiked} attribute.
     * @param isLiked The value for isLiked (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#numberOfComments() numberOfComments} attribute.
     * @param numberOfComments The value for numberOfComments (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCommentary#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonCommentary ImmutableJsonCommentary} using the previously set values.
     * @return An immutable instance of JsonCommentary
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonCommentary build() {
      // Any bit still set means a required attribute was never given, and build throws
      // IllegalStateException listing which ones.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonCommentary(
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
     * Missing names are listed in bit order; for example, initBits 0x5 reports cyvitiaId and
     * created.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1L) != 0) attributes.add("cyvitiaId");
      if ((initBits & 0x2L) != 0) attributes.add("eventId");
      if ((initBits & 0x4L) != 0) attributes.add("created");
      if ((initBits & 0x8L) != 0) attributes.add("type");
      return "Cannot build JsonCommentary, some of required attributes are not set " + attributes;
    }
  }
}
