package com.cyvitia.core.datatype.json;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value for one forum topic. It has nine required attributes, including the three
 * counters and isOpen. title, firstPostId, userName, userPhoto, shortUrls, isLiked and categoryId
 * may be null.
 */
public final class ImmutableJsonForumTopic implements JsonAdapter.JsonForumTopic {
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
  /**
   * isLiked is a nullable Boolean, while isOpen, though also a Boolean, is required by the
   * builder. That is why the two are compared differently in equalTo().
   */
  private final Boolean isLiked;
  private final Boolean isOpen;
  private final String categoryId;

  /**
   * Assigns the fields without validation. Only Builder.build() calls it, after every required bit
   * has been cleared.
   */
  private ImmutableJsonForumTopic(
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
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @Override
  public String title() {
    return title;
  }

  /**
   * @return The value of the {@code firstPostId} attribute
   */
  @Override
  public String firstPostId() {
    return firstPostId;
  }

  /**
   * @return The value of the {@code userId} attribute
   */
  @Override
  public String userId() {
    return userId;
  }

  /**
   * @return The value of the {@code userName} attribute
   */
  @Override
  public String userName() {
    return userName;
  }

  /**
   * @return The value of the {@code userPhoto} attribute
   */
  @Override
  public String userPhoto() {
    return userPhoto;
  }

  /**
   * @return The value of the {@code lastPosted} attribute
   */
  @Override
  public Date lastPosted() {
    return lastPosted;
  }

  /**
   * @return The value of the {@code updated} attribute
   */
  @Override
  public Date updated() {
    return updated;
  }

  /**
   * @return The value of the {@code created} attribute
   */
  @Override
  public Date created() {
    return created;
  }

  /**
   * @return The value of the {@code numberOfReplies} attribute
   */
  @Override
  public int numberOfReplies() {
    return numberOfReplies;
  }

  /**
   * @return The value of the {@code numberOfShares} attribute
   */
  @Override
  public int numberOfShares() {
    return numberOfShares;
  }

  /**
   * @return The value of the {@code numberOfLikes} attribute
   */
  @Override
  public int numberOfLikes() {
    return numberOfLikes;
  }

  /**
   * @return The value of the {@code shortUrls} attribute
   */
  @Override
  public TypeUriMap shortUrls() {
    return shortUrls;
  }

  /**
   * @return The value of the {@code isLiked} attribute
   */
  @Override
  public Boolean isLiked() {
    return isLiked;
  }

  /**
   * @return The value of the {@code isOpen} attribute
   */
  @Override
  public Boolean isOpen() {
    return isOpen;
  }

  /**
   * @return The value of the {@code categoryId} attribute
   */
  @Override
  public String categoryId() {
    return categoryId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonForumTopic} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonForumTopic
        && equalTo((ImmutableJsonForumTopic) another);
  }

  /**
   * Required attributes use equals() or ==, and nullable ones use Objects.equal. isOpen is
   * required, so it is compared with equals(), whereas isLiked allows null on both sides. Keep
   * this list in step with hashCode().
   */
  private boolean equalTo(ImmutableJsonForumTopic another) {
    return cyvitiaId.equals(another.cyvitiaId)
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
   * Computes a hash code from attributes: {@code cyvitiaId}, {@code title}, {@code firstPostId}, {@code userId}, {@code userName}, {@code userPhoto}, {@code lastPosted}, {@code updated}, {@code created}, {@code numberOfReplies}, {@code numberOfShares}, {@code numberOfLikes}, {@code shortUrls}, {@code isLiked}, {@code isOpen}, {@code categoryId}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // The hash folds in sixteen attributes as h * 17 + part, starting from 31. The int counters
    // are added as they are. A nullable attribute that is null adds 31 through the one-element
    // array wrap.
    int h = 31;
    h = h * 17 + cyvitiaId.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{ title });
    h = h * 17 + Arrays.hashCode(new Object[]{ firstPostId });
    h = h * 17 + userId.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{ userName });
    h = h * 17 + Arrays.hashCode(new Object[]{ userPhoto });
    h = h * 17 + lastPosted.hashCode();
    h = h * 17 + updated.hashCode();
    h = h * 17 + created.hashCode();
    // The counters enter the hash raw, so negative values are accepted and simply shift the
    // result. Nothing here limits their range.
    h = h * 17 + numberOfReplies;
    h = h * 17 + numberOfShares;
    h = h * 17 + numberOfLikes;
    h = h * 17 + Arrays.hashCode(new Object[]{ shortUrls });
    h = h * 17 + Arrays.hashCode(new Object[]{ isLiked });
    // isOpen is hashed directly. Only the builder's required check stands between this line and a
    // null value.
    h = h * 17 + isOpen.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{ categoryId });
    return h;
  }

  /**
   * Prints the immutable value {@code JsonForumTopic} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // The string form prints the attributes in field order, counters included.
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonForumTopic");
    helper.omitNullValues();
    helper.add("cyvitiaId", cyvitiaId);
    helper.add("title", title);
    helper.add("firstPostId", firstPostId);
    helper.add("userId", userId);
    helper.add("userName", userName);
    helper.add("userPhoto", userPhoto);
    helper.add("lastPosted", lastPosted);
    helper.add("updated", updated);
    helper.add("created", created);
    helper.add("numberOfReplies", numberOfReplies);
    helper.add("numberOfShares", numberOfShares);
    helper.add("numberOfLikes", numberOfLikes);
    helper.add("shortUrls", shortUrls);
    helper.add("isLiked", isLiked);
    helper.add("isOpen", isOpen);
    helper.add("categoryId", categoryId);
    return helper.toString();
  }

  /**
   * Creates builder for {@link ImmutableJsonForumTopic ImmutableJsonForumTopic}.
   * <pre>
   * ImmutableJsonForumTopic.builder()
   *    .cyvitiaId(String) // required {@link JsonAdapter.JsonForumTopic#cyvitiaId() cyvitiaId}
   *    .title(String | null) // nullable {@link JsonAdapter.JsonForumTopic#title() title}
   *    .firstPostId(String | null) // nullable {@link JsonAdapter.JsonForumTopic#firstPostId() firstPostId}
   *    .userId(String) // required {@link JsonAdapter.JsonForumTopic#userId() userId}
   *    .userName(String | null) // nullable {@link JsonAdapter.JsonForumTopic#userName() userName}
   *    .userPhoto(String | null) // nullable {@link JsonAdapter.JsonForumTopic#userPhoto() userPhoto}
   *    .lastPosted(java.util.Date) // required {@link JsonAdapter.JsonForumTopic#lastPosted() lastPosted}
   *    .updated(java.util.Date) // required {@link JsonAdapter.JsonForumTopic#updated() updated}
   *    .created(java.util.Date) // required {@link JsonAdapter.JsonForumTopic#created() created}
   *    .numberOfReplies(int) // required {@link JsonAdapter.JsonForumTopic#numberOfReplies() numberOfReplies}
   *    .numberOfShares(int) // required {@link JsonAdapter.JsonForumTopic#numberOfShares() numberOfShares}
   *    .numberOfLikes(int) // required {@link JsonAdapter.JsonForumTopic#numberOfLikes() numberOfLikes}
   *    .shortUrls(com.cyvitia.core.storage.dbmodel.TypeUriMap | null) // nullable {@link JsonAdapter.JsonForumTopic#shortUrls() shortUrls}
   *    .isLiked(Boolean | null) // nullable {@link JsonAdapter.JsonForumTopic#isLiked() isLiked}
   *    .isOpen(Boolean) // required {@link JsonAdapter.JsonForumTopic#isOpen() isOpen}
   *    .categoryId(String | null) // nullable {@link JsonAdapter.JsonForumTopic#categoryId() categoryId}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonForumTopic builder
   */
  public static ImmutableJsonForumTopic.Builder builder() {
    return new ImmutableJsonForumTopic.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonForumTopic ImmutableJsonForumTopic}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Nine required bits, from 0x1 to 0x100, which together make 0x1ff.
     */
    private static final long INIT_BIT_CYVITIA_ID = 0x1L;
    private static final long INIT_BIT_USER_ID = 0x2L;
    private static final long INIT_BIT_LAST_POSTED = 0x4L;
    private static final long INIT_BIT_UPDATED = 0x8L;
    private static final long INIT_BIT_CREATED = 0x10L;
    /**
     * The int counters are required even though an unset int would default to 0. Omitting
     * numberOfReplies, for example, leaves bit 0x20 set, and build() fails rather than storing 0.
     */
    private static final long INIT_BIT_NUMBER_OF_REPLIES = 0x20L;
    private static final long INIT_BIT_NUMBER_OF_SHARES = 0x40L;
    private static final long INIT_BIT_NUMBER_OF_LIKES = 0x80L;
    private static final long INIT_BIT_IS_OPEN = 0x100L;
    /**
     * Starting value with every required bit set. Example: if everything except isOpen has been
     * set, initBits is 0x100 and build() lists only isOpen.
     */
    private long initBits = 0x1ffL;

    private String cyvitiaId;
    private String title;
    private String firstPostId;
    private String userId;
    private String userName;
    private String userPhoto;
    private Date lastPosted;
    private Date updated;
    private Date created;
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
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#title() title} attribute.
     * @param title The value for title (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#firstPostId() firstPostId} attribute.
     * @param firstPostId The value for firstPostId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder firstPostId(String firstPostId) {
      this.firstPostId = firstPostId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder userId(String userId) {
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#userName() userName} attribute.
     * @param userName The value for userName (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder userName(String userName) {
      this.userName = userName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#userPhoto() userPhoto} attribute.
     * @param userPhoto The value for userPhoto (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder userPhoto(String userPhoto) {
      this.userPhoto = userPhoto;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#lastPosted() lastPosted} attribute.
     * @param lastPosted The value for lastPosted 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder lastPosted(Date lastPosted) {
      this.lastPosted = Preconditions.checkNotNull(lastPosted, "lastPosted");
      initBits &= ~INIT_BIT_LAST_POSTED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#updated() updated} attribute.
     * @param updated The value for updated 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder updated(Date updated) {
      this.updated = Preconditions.checkNotNull(updated, "updated");
      initBits &= ~INIT_BIT_UPDATED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#created() created} attribute.
     * @param created The value for created 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder created(Date created) {
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~INIT_BIT_CREATED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#numberOfReplies() numberOfReplies} attribute.
     * @param numberOfReplies The value for numberOfReplies 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder numberOfReplies(int numberOfReplies) {
      // Any int is accepted, including 0 and negative values. The call itself is what marks the
      // attribute as set.
      this.numberOfReplies = numberOfReplies;
      initBits &= ~INIT_BIT_NUMBER_OF_REPLIES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder numberOfShares(int numberOfShares) {
      this.numberOfShares = numberOfShares;
      initBits &= ~INIT_BIT_NUMBER_OF_SHARES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder numberOfLikes(int numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      initBits &= ~INIT_BIT_NUMBER_OF_LIKES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder shortUrls(TypeUriMap shortUrls) {
      // The TypeUriMap reference is stored as given. Equality and hashing later defer to that
      // object's own equals and hashCode.
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#isLiked() isLiked} attribute.
     * @param isLiked The value for isLiked (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#isOpen() isOpen} attribute.
     * @param isOpen The value for isOpen 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder isOpen(Boolean isOpen) {
      // Unlike isLiked, this Boolean is required, and the setter clears INIT_BIT_IS_OPEN.
      this.isOpen = Preconditions.checkNotNull(isOpen, "isOpen");
      initBits &= ~INIT_BIT_IS_OPEN;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopic#categoryId() categoryId} attribute.
     * @param categoryId The value for categoryId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopic.Builder categoryId(String categoryId) {
      this.categoryId = categoryId;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonForumTopic ImmutableJsonForumTopic}.
     * @return An immutable instance of JsonForumTopic
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableJsonForumTopic build() {
      // Refuses to build while any required bit remains set. The message names every missing
      // attribute at once, not only the first.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonForumTopic(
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

    /**
     * Names are listed in bit order, which differs from the field order: title and the other
     * nullable fields never appear here.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_LAST_POSTED) != 0) attributes.add("lastPosted");
      if ((initBits & INIT_BIT_UPDATED) != 0) attributes.add("updated");
      if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
      if ((initBits & INIT_BIT_NUMBER_OF_REPLIES) != 0) attributes.add("numberOfReplies");
      if ((initBits & INIT_BIT_NUMBER_OF_SHARES) != 0) attributes.add("numberOfShares");
      if ((initBits & INIT_BIT_NUMBER_OF_LIKES) != 0) attributes.add("numberOfLikes");
      if ((initBits & INIT_BIT_IS_OPEN) != 0) attributes.add("isOpen");
      return "Cannot build JsonForumTopic, some of required attributes are not set " + attributes;
    }
  }
}
