package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** JSON data type for the latest forum topics stream. */
public final class ImmutableJsonLatestForumTopic implements JsonAdapter.JsonLatestForumTopic {
  /**
   * Every field is final and set once in the private constructor, so an instance never changes
   * after build(). The Date fields and shortUrls are held as passed, so the objects a caller hands
   * in are the ones this value returns.
   */
  private final Date latestDate;
  private final JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
  private final String cyvitiaId;
  private final String title;
  private final String firstPostId;
  private final String userId;
  private final String userName;
  private final String userPhoto;
  private final Date lastPosted;
  private final Date updated;
  private final Date created;
  private final int numberOfReplies;
  private final int numberOfShares;
  private final int numberOfLikes;
  private final TypeUriMap shortUrls;
  private final Boolean isLiked;
  private final Boolean isOpen;
  private final String categoryId;

  /**
   * Only Builder.build() calls this constructor, after it has checked that every required
   * attribute was set. No checks run here, so the non-null rules depend on going through the
   * builder.
   */
  private ImmutableJsonLatestForumTopic(
      Date latestDate,
      JsonAdapter.JsonLatestStreamEntry.TYPE latestType,
      String cyvitiaId,
      String title,
      String firstPostId,
      String userId,
      String userName,
      String userPhoto,
      Date lastPosted,
      Date updated,
      Date created,
      int numberOfReplies,
      int numberOfShares,
      int numberOfLikes,
      TypeUriMap shortUrls,
      Boolean isLiked,
      Boolean isOpen,
      String categoryId) {
    this.latestDate = latestDate;
    this.latestType = latestType;
    this.cyvitiaId = cyvitiaId;
    this.title = title;
    this.firstPostId = firstPostId;
    this.userId = userId;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.lastPosted = lastPosted;
    this.updated = updated;
    this.created = created;
    this.numberOfReplies = numberOfReplies;
    this.numberOfShares = numberOfShares;
    this.numberOfLikes = numberOfLikes;
    this.shortUrls = shortUrls;
    this.isLiked = isLiked;
    this.isOpen = isOpen;
    this.categoryId = categoryId;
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
   * @return The value of the {@code title} attribute
   */
  @Override
  public final String title() {
    return title;
  }

  /**
   * @return The value of the {@code firstPostId} attribute
   */
  @Override
  public final String firstPostId() {
    return firstPostId;
  }

  /**
   * @return The value of the {@code userId} attribute
   */
  @Override
  public final String userId() {
    return userId;
  }

  /**
   * @return The value of the {@code userName} attribute
   */
  @Override
  public final String userName() {
    return userName;
  }

  /**
   * @return The value of the {@code userPhoto} attribute
   */
  @Override
  public final String userPhoto() {
    return userPhoto;
  }

  /**
   * @return The value of the {@code lastPosted} attribute
   */
  @Override
  public final Date lastPosted() {
    return lastPosted;
  }

  /**
   * @return The value of the {@code updated} attribute
   */
  @Override
  public final Date updated() {
    return updated;
  }

  /**
   * @return The value of the {@code created} attribute
   */
  @Override
  public final Date created() {
    return created;
  }

  /**
   * @return The value of the {@code numberOfReplies} attribute
   */
  @Override
  public final int numberOfReplies() {
    return numberOfReplies;
  }

  /**
   * @return The value of the {@code numberOfShares} attribute
   */
  @Override
  public final int numberOfShares() {
    return numberOfShares;
  }

  /**
   * @return The value of the {@code numberOfLikes} attribute
   */
  @Override
  public final int numberOfLikes() {
    return numberOfLikes;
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
   * @return The value of the {@code isOpen} attribute
   */
  @Override
  public final Boolean isOpen() {
    return isOpen;
  }

  /**
   * @return The value of the {@code categoryId} attribute
   */
  @Override
  public final String categoryId() {
    return categoryId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLatestForumTopic} that have
   * equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    // Returning early on the same reference skips the field-by-field walk, and it keeps equals
    // reflexive without touching any field.
    if (this == another) return true;
    // The class is final, so instanceof already means the exact same type. Two values are equal
    // only if both are ImmutableJsonLatestForumTopic; other JsonLatestForumTopic implementations
    // never compare equal to this one.
    return another instanceof ImmutableJsonLatestForumTopic
        && equalTo((ImmutableJsonLatestForumTopic) another);
  }

  /**
   * The required attributes are compared with plain equals(), since the builder rejects null for
   * them. The nullable ones go through Objects.equal, which treats two nulls as equal. If an attribute's
   * nullability changes, its comparison here and its line in hashCode() must change together.
   */
  private boolean equalTo(ImmutableJsonLatestForumTopic another) {
    // latestDate, lastPosted, updated and created are compared by Date.equals, so two instances
    // match only when the millisecond times are identical.
    return latestDate.equals(another.latestDate)
        && latestType.equals(another.latestType)
        && cyvitiaId.equals(another.cyvitiaId)
        && Objects.equal(title, another.title)
        && Objects.equal(firstPostId, another.firstPostId)
        && userId.equals(another.userId)
        && Objects.equal(userName, another.userName)
        && Objects.equal(userPhoto, another.userPhoto)
        && lastPosted.equals(another.lastPosted)
        && updated.equals(another.updated)
        && created.equals(another.created)
        && numberOfReplies == another.numberOfReplies
        && numberOfShares == another.numberOfShares
        && numberOfLikes == another.numberOfLikes
        && Objects.equal(shortUrls, another.shortUrls)
        && Objects.equal(isLiked, another.isLiked)
        && isOpen.equals(another.isOpen)
        && Objects.equal(categoryId, another.categoryId);
  }

  /**
   * Computes a hash code from attributes: {@code latestDate}, {@code latestType}, {@code cyvitiaId}, {@code title}, {@code firstPostId}, {@code userId}, {@code userName}, {@code userPhoto}, {@code lastPosted}, {@code updated}, {@code created}, {@code numberOfReplies}, {@code numberOfShares}, {@code numberOfLikes}, {@code shortUrls}, {@code isLiked}, {@code isOpen}, {@code categoryId}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // The hash begins at 31 and each attribute is folded in as h = h * 17 + fieldHash, in
    // declaration order. Example with only two fields whose hashes are 2 and 3: (31 * 17 + 2) * 17
    // + 3 = 529 * 17 + 3 = 8996. Int overflow wraps silently, which is harmless for a hash.
    // Reordering these lines changes every hash value but keeps it consistent with equals.
    int h = 31;
    h = h * 17 + latestDate.hashCode();
    h = h * 17 + latestType.hashCode();
    h = h * 17 + cyvitiaId.hashCode();
    // Wrapping a nullable field in a one-element array lets Arrays.hashCode handle null. A null
    // gives 31 * 1 + 0 = 31 in place of a NullPointerException, and a non-null value gives 31 +
    // value.hashCode().
    h = h * 17 + Arrays.hashCode(new Object[]{title});
    h = h * 17 + Arrays.hashCode(new Object[]{firstPostId});
    h = h * 17 + userId.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{userName});
    h = h * 17 + Arrays.hashCode(new Object[]{userPhoto});
    h = h * 17 + lastPosted.hashCode();
    h = h * 17 + updated.hashCode();
    h = h * 17 + created.hashCode();
    // The int counts are added directly because an int's own value serves as its hash.
    h = h * 17 + numberOfReplies;
    h = h * 17 + numberOfShares;
    h = h * 17 + numberOfLikes;
    h = h * 17 + Arrays.hashCode(new Object[]{shortUrls});
    h = h * 17 + Arrays.hashCode(new Object[]{isLiked});
    // isOpen is required, so its hashCode() is called directly, matching the plain equals() used
    // for it in equalTo.
    h = h * 17 + isOpen.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{categoryId});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLatestForumTopic} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // omitNullValues() is called before any attribute is added, and this flag changes how the helper
    // builds its output. The label printed is the interface name JsonLatestForumTopic, not the
    // Immutable class name.
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonLatestForumTopic");
    helper.omitNullValues();
    return helper
        .add("latestDate", latestDate)
        .add("latestType", latestType)
        .add("cyvitiaId", cyvitiaId)
        .add("title", title)
        .add("firstPostId", firstPostId)
        .add("userId", userId)
        .add("userName", userName)
        .add("userPhoto", userPhoto)
        .add("lastPosted", lastPosted)
        .add("updated", updated)
        .add("created", created)
        .add("numberOfReplies", numberOfReplies)
        .add("numberOfShares", numberOfShares)
        .add("numberOfLikes", numberOfLikes)
        .add("shortUrls", shortUrls)
        .add("isLiked", isLiked)
        .add("isOpen", isOpen)
        .add("categoryId", categoryId)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLatestForumTopic ImmutableJsonLatestForumTopic}.
   * <pre>
   * ImmutableJsonLatestForumTopic.builder()
   *    .latestDate(java.util.Date) // required {@link JsonLatestForumTopic#latestDate() latestDate}
   *    .latestType(com.cyvitia.core.datatype.json.JsonAdapter.JsonLatestStreamEntry.TYPE) // required {@link JsonLatestForumTopic#latestType() latestType}
   *    .cyvitiaId(String) // required {@link JsonLatestForumTopic#cyvitiaId() cyvitiaId}
   *    .title(String | null) // nullable {@link JsonLatestForumTopic#title() title}
   *    .firstPostId(String | null) // nullable {@link JsonLatestForumTopic#firstPostId() firstPostId}
   *    .userId(String) // required {@link JsonLatestForumTopic#userId() userId}
   *    .userName(String | null) // nullable {@link JsonLatestForumTopic#userName() userName}
   *    .userPhoto(String | null) // nullable {@link JsonLatestForumTopic#userPhoto() userPhoto}
   *    .lastPosted(java.util.Date) // required {@link JsonLatestForumTopic#lastPosted() lastPosted}
   *    .updated(java.util.Date) // required {@link JsonLatestForumTopic#updated() updated}
   *    .created(java.util.Date) // required {@link JsonLatestForumTopic#created() created}
   *    .numberOfReplies(int) // required {@link JsonLatestForumTopic#numberOfReplies() numberOfReplies}
   *    .numberOfShares(int) // required {@link JsonLatestForumTopic#numberOfShares() numberOfShares}
   *    .numberOfLikes(int) // required {@link JsonLatestForumTopic#numberOfLikes() numberOfLikes}
   *    .shortUrls(com.cyvitia.core.storage.dbmodel.TypeUriMap | null) // nullable {@link JsonLatestForumTopic#shortUrls() shortUrls}
   *    .isLiked(Boolean | null) // nullable {@link JsonLatestForumTopic#isLiked() isLiked}
   *    .isOpen(Boolean) // required {@link JsonLatestForumTopic#isOpen() isOpen}
   *    .categoryId(String | null) // nullable {@link JsonLatestForumTopic#categoryId() categoryId}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonLatestForumTopic builder
   */
  public static ImmutableJsonLatestForumTopic.Builder builder() {
    // Each call returns a fresh Builder with every required bit still set, so no state carries
    // over between builds.
    return new ImmutableJsonLatestForumTopic.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestForumTopic ImmutableJsonLatestForumTopic}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private static final long INIT_BIT_LATEST_DATE = 0x1L;
    private static final long INIT_BIT_LATEST_TYPE = 0x2L;
    private static final long INIT_BIT_CYVITIA_ID = 0x4L;
    private static final long INIT_BIT_USER_ID = 0x8L;
    private static final long INIT_BIT_LAST_POSTED = 0x10L;
    private static final long INIT_BIT_UPDATED = 0x20L;
    private static final long INIT_BIT_CREATED = 0x40L;
    private static final long INIT_BIT_NUMBER_OF_REPLIES = 0x80L;
    private static final long INIT_BIT_NUMBER_OF_SHARES = 0x100L;
    private static final long INIT_BIT_NUMBER_OF_LIKES = 0x200L;
    private static final long INIT_BIT_IS_OPEN = 0x400L;
    /**
     * 0x7ff has the low 11 bits set, one for each INIT_BIT_* constant from 0x1 to 0x400. Each
     * required setter clears its own bit, so initBits reaches 0 only after all eleven have been
     * called. Adding a required attribute means adding a new bit here and a matching check in
     * formatRequiredAttributesMessage.
     */
    private long initBits = 0x7ffL;

    private Date latestDate;
    private JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
    private String cyvitiaId;
    private String title;
    private String firstPostId;
    private String userId;
    private String userName;
    private String userPhoto;
    private Date lastPosted;
    private Date updated;
    private Date created;
    /**
     * The int fields start at 0, but that default is never used. build() refuses to run until each
     * count setter has been called, even when the count really is zero.
     */
    private int numberOfReplies;
    private int numberOfShares;
    private int numberOfLikes;
    private TypeUriMap shortUrls;
    private Boolean isLiked;
    private Boolean isOpen;
    private String categoryId;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#latestDate() latestDate} attribute.
     * @param latestDate The value for latestDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestDate(Date latestDate) {
      // Preconditions.checkNotNull runs the null check before the bit is cleared. So a null argument throws here, with
      // "latestDate" as the name, and the attribute stays marked as missing.
      this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
      initBits &= ~INIT_BIT_LATEST_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#latestType() latestType} attribute.
     * @param latestType The value for latestType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestType(JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
      this.latestType = Preconditions.checkNotNull(latestType, "latestType");
      initBits &= ~INIT_BIT_LATEST_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#title() title} attribute.
     * @param title The value for title (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder title(String title) {
      // Nullable attributes have no init bit. Leaving them unset is allowed, and they are then
      // passed on as null.
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#firstPostId() firstPostId} attribute.
     * @param firstPostId The value for firstPostId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder firstPostId(String firstPostId) {
      this.firstPostId = firstPostId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userId(String userId) {
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#userName() userName} attribute.
     * @param userName The value for userName (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userName(String userName) {
      this.userName = userName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#userPhoto() userPhoto} attribute.
     * @param userPhoto The value for userPhoto (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userPhoto(String userPhoto) {
      this.userPhoto = userPhoto;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#lastPosted() lastPosted} attribute.
     * @param lastPosted The value for lastPosted 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder lastPosted(Date lastPosted) {
      this.lastPosted = Preconditions.checkNotNull(lastPosted, "lastPosted");
      initBits &= ~INIT_BIT_LAST_POSTED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#updated() updated} attribute.
     * @param updated The value for updated 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder updated(Date updated) {
      this.updated = Preconditions.checkNotNull(updated, "updated");
      initBits &= ~INIT_BIT_UPDATED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#created() created} attribute.
     * @param created The value for created 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder created(Date created) {
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~INIT_BIT_CREATED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#numberOfReplies() numberOfReplies} attribute.
     * @param numberOfReplies The value for numberOfReplies 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfReplies(int numberOfReplies) {
      // Primitive counts need no null check. Calling the setter only marks the count as provided,
      // and any int, including a negative one, is accepted.
      this.numberOfReplies = numberOfReplies;
      initBits &= ~INIT_BIT_NUMBER_OF_REPLIES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(int numberOfShares) {
      this.numberOfShares = numberOfShares;
      initBits &= ~INIT_BIT_NUMBER_OF_SHARES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfLikes(int numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      initBits &= ~INIT_BIT_NUMBER_OF_LIKES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#isLiked() isLiked} attribute.
     * @param isLiked The value for isLiked (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#isOpen() isOpen} attribute.
     * @param isOpen The value for isOpen 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isOpen(Boolean isOpen) {
      // isOpen takes a boxed Boolean but is still required, so null is rejected here just as it is
      // for the object-typed required attributes.
      this.isOpen = Preconditions.checkNotNull(isOpen, "isOpen");
      initBits &= ~INIT_BIT_IS_OPEN;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonLatestForumTopic#categoryId() categoryId} attribute.
     * @param categoryId The value for categoryId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder categoryId(String categoryId) {
      this.categoryId = categoryId;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestForumTopic ImmutableJsonLatestForumTopic}.
     * @return An immutable instance of JsonLatestForumTopic
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestForumTopic build() {
      // A nonzero initBits means at least one required setter was never called. The message then
      // lists every missing attribute, not only the first one.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestForumTopic(
          latestDate,
          latestType,
          cyvitiaId,
          title,
          firstPostId,
          userId,
          userName,
          userPhoto,
          lastPosted,
          updated,
          created,
          numberOfReplies,
          numberOfShares,
          numberOfLikes,
          shortUrls,
          isLiked,
          isOpen,
          categoryId);
    }

    private String formatRequiredAttributesMessage() {
      // The checks run in bit order, so the missing names are listed in declaration order. For
      // example, initBits = 0x405 gives [latestDate, cyvitiaId, isOpen].
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
      if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_LAST_POSTED) != 0) attributes.add("lastPosted");
      if ((initBits & INIT_BIT_UPDATED) != 0) attributes.add("updated");
      if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
      if ((initBits & INIT_BIT_NUMBER_OF_REPLIES) != 0) attributes.add("numberOfReplies");
      if ((initBits & INIT_BIT_NUMBER_OF_SHARES) != 0) attributes.add("numberOfShares");
      if ((initBits & INIT_BIT_NUMBER_OF_LIKES) != 0) attributes.add("numberOfLikes");
      if ((initBits & INIT_BIT_IS_OPEN) != 0) attributes.add("isOpen");
      return "Cannot build JsonLatestForumTopic, some of required attributes are not set " + attributes;
    }
  }
}
