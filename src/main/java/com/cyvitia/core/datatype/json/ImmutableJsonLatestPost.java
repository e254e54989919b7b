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
 * Immutable value for a post entry. eventName, latestDate, latestType, userId, cyvitiaId, eventId,
 * created and type are required and non-null; the remaining attributes may be null.
 */
public final class ImmutableJsonLatestPost
    implements JsonAdapter.JsonLatestPost {
  private final String eventName;
  private final Date latestDate;
  private final JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
  private final String userId;
  private final String userPhoto;
  private final String userName;
  private final String photo;
  private final String cyvitiaId;
  private final String eventId;
  private final Date created;
  private final JsonAdapter.JsonEventPostBase.TYPE type;
  private final String text;
  private final TypeUriMap shortUrls;
  private final Boolean isLiked;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  /**
   * Only the Builder calls this, after build() has verified all eight required attributes.
   */
  private ImmutableJsonLatestPost(
      String eventName,
      Date latestDate,
      JsonAdapter.JsonLatestStreamEntry.TYPE latestType,
      String userId,
      String userPhoto,
      String userName,
      String photo,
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
    this.userId = userId;
    this.userPhoto = userPhoto;
    this.userName = userName;
    this.photo = photo;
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
   * @return The value of the {@code userId} attribute
   */
  @Override
  public final String userId() {
    return userId;
  }

  /**
   * @return The value of the {@code userPhoto} attribute
   */
  @Override
  public final String userPhoto() {
    return userPhoto;
  }

  /**
   * @return The value of the {@code userName} attribute
   */
  @Override
  public final String userName() {
    return userName;
  }

  /**
   * @return The value of the {@code photo} attribute
   */
  @Override
  public final String photo() {
    return photo;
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
   * This instance is equal to all instances of {@code ImmutableJsonLatestPost} that have equal attribute values.
   * @return {@code true} if {@code this == other}
   */
  @Override
  public final boolean equals(Object object) {
    if (this == object) return true;
    return object instanceof ImmutableJsonLatestPost
        && equalTo((ImmutableJsonLatestPost) object);
  }

  /**
   * The required attributes use a direct equals call because the builder guarantees they are
   * non-null. The nullable ones use Objects.equal, so null equals null.
   */
  private boolean equalTo(ImmutableJsonLatestPost other) {
    return eventName.equals(other.eventName)
        && latestDate.equals(other.latestDate)
        && latestType.equals(other.latestType)
        && userId.equals(other.userId)
        && Objects.equal(userPhoto, other.userPhoto)
        && Objects.equal(userName, other.userName)
        && Objects.equal(photo, other.photo)
        && cyvitiaId.equals(other.cyvitiaId)
        && eventId.equals(other.eventId)
        && created.equals(other.created)
        && type.equals(other.type)
        && Objects.equal(text, other.text)
        && Objects.equal(shortUrls, other.shortUrls)
        && Objects.equal(isLiked, other.isLiked)
        && Objects.equal(numberOfLikes, other.numberOfLikes)
        && Objects.equal(numberOfComments, other.numberOfComments)
        && Objects.equal(numberOfShares, other.numberOfShares);
  }

  /**
   * Computes a hash code from attributes: {@code eventName}, {@code latestDate}, {@code latestType}, {@code userId}, {@code userPhoto}, {@code userName}, {@code photo}, {@code cyvitiaId}, {@code eventId}, {@code created}, {@code type}, {@code text}, {@code shortUrls}, {@code isLiked}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Seed 31; each attribute folds in as h * 17 + hash, in declaration order, and int overflow
    // wraps.
    int h = 31;
    h = h * 17 + eventName.hashCode();
    h = h * 17 + latestDate.hashCode();
    h = h * 17 + latestType.hashCode();
    h = h * 17 + userId.hashCode();
    // For a nullable attribute, a null contributes 31 and a non-null value contributes 31 + its
    // hash.
    h = h * 17 + Arrays.hashCode(new Object[]{userPhoto});
    h = h * 17 + Arrays.hashCode(new Object[]{userName});
    h = h * 17 + Arrays.hashCode(new Object[]{photo});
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
   * Prints the immutable value {@code JsonLatestPost} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonLatestPost");
    // Null attributes are omitted from the string.
    helper.omitNullValues();
    return helper
        .add("eventName", eventName)
        .add("latestDate", latestDate)
        .add("latestType", latestType)
        .add("userId", userId)
        .add("userPhoto", userPhoto)
        .add("userName", userName)
        .add("photo", photo)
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
   * Creates a builder for {@link ImmutableJsonLatestPost ImmutableJsonLatestPost}.
   * <pre>
   * ImmutableJsonLatestPost.builder()
   *    .eventName(String) // required {@link JsonAdapter.JsonLatestPost#eventName() eventName}
   *    .latestDate(java.util.Date) // required {@link JsonAdapter.JsonLatestPost#latestDate() latestDate}
   *    .latestType(TYPE) // required {@link JsonAdapter.JsonLatestPost#latestType() latestType}
   *    .userId(String) // required {@link JsonAdapter.JsonLatestPost#userId() userId}
   *    .userPhoto(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPost#userPhoto() userPhoto}
   *    .userName(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPost#userName() userName}
   *    .photo(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPost#photo() photo}
   *    .cyvitiaId(String) // required {@link JsonAdapter.JsonLatestPost#cyvitiaId() cyvitiaId}
   *    .eventId(String) // required {@link JsonAdapter.JsonLatestPost#eventId() eventId}
   *    .created(java.util.Date) // required {@link JsonAdapter.JsonLatestPost#created() created}
   *    .type(TYPE) // required {@link JsonAdapter.JsonLatestPost#type() type}
   *    .text(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPost#text() text}
   *    .shortUrls(@Nullable com.cyvitia.core.storage.dbmodel.TypeUriMap) // nullable {@link JsonAdapter.JsonLatestPost#shortUrls() shortUrls}
   *    .isLiked(@Nullable Boolean) // nullable {@link JsonAdapter.JsonLatestPost#isLiked() isLiked}
   *    .numberOfLikes(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPost#numberOfLikes() numberOfLikes}
   *    .numberOfComments(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPost#numberOfComments() numberOfComments}
   *    .numberOfShares(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPost#numberOfShares() numberOfShares}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonLatestPost builder
   */
  public static ImmutableJsonLatestPost.Builder builder() {
    return new ImmutableJsonLatestPost.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestPost ImmutableJsonLatestPost}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per required attribute, in declaration order: 0x1 through 0x80.
     */
    private static final long INIT_BIT_EVENT_NAME = 0x1L;
    private static final long INIT_BIT_LATEST_DATE = 0x2L;
    private static final long INIT_BIT_LATEST_TYPE = 0x4L;
    private static final long INIT_BIT_USER_ID = 0x8L;
    private static final long INIT_BIT_CYVITIA_ID = 0x10L;
    private static final long INIT_BIT_EVENT_ID = 0x20L;
    private static final long INIT_BIT_CREATED = 0x40L;
    private static final long INIT_BIT_TYPE = 0x80L;
    /**
     * 0xff sets all eight required bits. After, for example, only eventName and userId are set,
     * the value is 0xf6 and build() still throws.
     */
    private long initBits = 0xffL;

    private String eventName;
    private Date latestDate;
    private JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
    private String userId;
    private String userPhoto;
    private String userName;
    private String photo;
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
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#eventName() eventName} attribute.
     * @param eventName The value for eventName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventName(String eventName) {
      // The null check runs before the bit is cleared, so a rejected null leaves the attribute
      // counted as missing.
      this.eventName = Preconditions.checkNotNull(eventName, "eventName");
      initBits &= ~INIT_BIT_EVENT_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#latestDate() latestDate} attribute.
     * @param latestDate The value for latestDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestDate(Date latestDate) {
      this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
      initBits &= ~INIT_BIT_LATEST_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#latestType() latestType} attribute.
     * @param latestType The value for latestType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestType(JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
      this.latestType = Preconditions.checkNotNull(latestType, "latestType");
      initBits &= ~INIT_BIT_LATEST_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userId(String userId) {
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#userPhoto() userPhoto} attribute.
     * @param userPhoto The value for userPhoto (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userPhoto(String userPhoto) {
      this.userPhoto = userPhoto;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#userName() userName} attribute.
     * @param userName The value for userName (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userName(String userName) {
      this.userName = userName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#photo() photo} attribute.
     * @param photo The value for photo (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#eventId() eventId} attribute.
     * @param eventId The value for eventId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder eventId(String eventId) {
      this.eventId = Preconditions.checkNotNull(eventId, "eventId");
      initBits &= ~INIT_BIT_EVENT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#created() created} attribute.
     * @param created The value for created 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder created(Date created) {
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~INIT_BIT_CREATED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#type() type} attribute.
     * @param type The value for type 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder type(JsonAdapter.JsonEventPostBase.TYPE type) {
      this.type = Preconditions.checkNotNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#text() text} attribute.
     * @param text The value for text (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder text(String text) {
      this.text = text;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#isLiked() isLiked} attribute.
     * @param isLiked The value for isLiked (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#numberOfComments() numberOfComments} attribute.
     * @param numberOfComments The value for numberOfComments (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPost#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestPost ImmutableJsonLatestPost}.
     * @return An immutable instance of JsonLatestPost
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestPost build() {
      // A non-zero value means at least one required attribute was never set. Building would then
      // leave nulls that equalTo and hashCode dereference.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestPost(
          eventName,
          latestDate,
          latestType,
          userId,
          userPhoto,
          userName,
          photo,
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
     * Names every missing attribute in bit order. For example, initBits == 0x30 yields [cyvitiaId,
     * eventId].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_EVENT_NAME) != 0) attributes.add("eventName");
      if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
      if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
      if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build JsonLatestPost, some of required attributes are not set " + attributes;
    }
  }
}
