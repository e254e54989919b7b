/*
 * Holds one post as final fields, filled through the nested Builder and read through the
 * JsonAdapter.JsonPost accessors. The builder tracks its five required attributes in a bitmask:
 * each required setter rejects null and clears its bit. build() refuses to construct while any bit
 * remains set and names the missing attributes in the exception message. Because of that
 * guarantee, equals and hashCode call methods directly on the required fields, while the nine
 * optional fields go through null-tolerant helpers.
 */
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
 * Post value holder. userId, cyvitiaId, eventId, created and type are never null once built; the
 * other attributes may be.
 */
public final class ImmutableJsonPost implements JsonAdapter.JsonPost {
  private final String userId;
  private final String userPhoto;
  private final String userName;
  private final String photo;
  private final String cyvitiaId;
  private final String eventId;
  private final java.util.Date created;
  private final JsonAdapter.JsonEventPostBase.TYPE type;
  private final String text;
  private final TypeUriMap shortUrls;
  private final Boolean isLiked;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  /**
   * Performs no checks itself; the non-null guarantee for required fields comes entirely from the
   * builder, the constructor's only caller.
   */
  private ImmutableJsonPost(
      String userId,
      String userPhoto,
      String userName,
      String photo,
      String cyvitiaId,
      String eventId,
      java.util.Date created,
      JsonAdapter.JsonEventPostBase.TYPE type,
      String text,
      TypeUriMap shortUrls,
      Boolean isLiked,
      Integer numberOfLikes,
      Integer numberOfComments,
      Integer numberOfShares) {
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

  @Override
  public final String userId() {
    return userId;
  }

  @Override
  public final String userPhoto() {
    return userPhoto;
  }

  @Override
  public final String userName() {
    return userName;
  }

  @Override
  public final String photo() {
    return photo;
  }

  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  @Override
  public final String eventId() {
    return eventId;
  }

  @Override
  public final java.util.Date created() {
    return created;
  }

  @Override
  public final JsonAdapter.JsonEventPostBase.TYPE type() {
    return type;
  }

  @Override
  public final String text() {
    return text;
  }

  @Override
  public final TypeUriMap shortUrls() {
    return shortUrls;
  }

  @Override
  public final Boolean isLiked() {
    return isLiked;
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
    // Only another ImmutableJsonPost can be equal; any other JsonPost implementation compares
    // unequal even with the same values.
    if (this == another) return true;
    return another instanceof ImmutableJsonPost
        && equalTo((ImmutableJsonPost) another);
  }

  private boolean equalTo(ImmutableJsonPost another) {
    // Required fields use equals directly, which is sound only because build rejects nulls for
    // them. Optional fields use Objects.equal so that two nulls match.
    return userId.equals(another.userId)
        && Objects.equal(userPhoto, another.userPhoto)
        && Objects.equal(userName, another.userName)
        && Objects.equal(photo, another.photo)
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

  @Override
  public final int hashCode() {
    // Starts at 31 and folds each field in as h * 17 + term. For required fields the term is the
    // field's own hashCode. For optional fields it is Arrays.hashCode of a one-element array: 31
    // for null, otherwise 31 plus the field's hash. Int overflow wraps silently, and the field
    // order affects the result.
    int h = 31;
    h = h * 17 + userId.hashCode();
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

  @Override
  public final String toString() {
    // Prints under the label JsonPost. omitNullValues drops unset optional fields, so the five
    // required ones are always shown.
    return MoreObjects.toStringHelper("JsonPost")
        .omitNullValues()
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

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Each required attribute owns one distinct bit. OR-ing these five constants gives 0x1f, the
     * starting mask, so any newly added required attribute needs a new bit and an updated starting
     * mask.
     */
    private static final long INIT_BIT_USER_ID = 0x1L;
    private static final long INIT_BIT_CYVITIA_ID = 0x2L;
    private static final long INIT_BIT_EVENT_ID = 0x4L;
    private static final long INIT_BIT_CREATED = 0x8L;
    private static final long INIT_BIT_TYPE = 0x10L;
    // One bit per required attribute that has not been set yet
    private long initBits = 0x1f;

    private String userId;
    private String userPhoto;
    private String userName;
    private String photo;
    private String cyvitiaId;
    private String eventId;
    private java.util.Date created;
    private JsonAdapter.JsonEventPostBase.TYPE type;
    private String text;
    private TypeUriMap shortUrls;
    private Boolean isLiked;
    private Integer numberOfLikes;
    private Integer numberOfComments;
    private Integer numberOfShares;

    private Builder() {
    }

    public final Builder userId(String userId) {
      // checkNotNull throws NullPointerException with the message userId before the bit is
      // cleared, so a rejected call leaves the attribute counted as missing. A second valid call
      // simply overwrites the value.
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    public final Builder userPhoto(String userPhoto) {
      this.userPhoto = userPhoto;
      return this;
    }

    public final Builder userName(String userName) {
      this.userName = userName;
      return this;
    }

    public final Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    public final Builder cyvitiaId(String cyvitiaId) {
      // Same pattern as userId: null is rejected first, and only a successful assignment clears
      // bit 0x2.
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    public final Builder eventId(String eventId) {
      // Clears bit 0x4 only after a non-null eventId has been stored.
      this.eventId = Preconditions.checkNotNull(eventId, "eventId");
      initBits &= ~INIT_BIT_EVENT_ID;
      return this;
    }

    public final Builder created(java.util.Date created) {
      // Keeps the given Date object itself; clears bit 0x8 on success.
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~INIT_BIT_CREATED;
      return this;
    }

    public final Builder type(JsonAdapter.JsonEventPostBase.TYPE type) {
      // Clears bit 0x10, the last of the five required bits.
      this.type = Preconditions.checkNotNull(type, "type");
      initBits &= ~INIT_BIT_TYPE;
      return this;
    }

    public final Builder text(String text) {
      this.text = text;
      return this;
    }

    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Any remaining bit blocks construction. For example, setting only userId and type leaves 0x1f
     * & ~0x1 & ~0x10 = 0x0e, so the exception lists cyvitiaId, eventId and created. The builder is
     * not reset, so calling build again gives an equal post.
     */
    public final ImmutableJsonPost build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonPost(userId, userPhoto, userName, photo, cyvitiaId, eventId, created, type, text, shortUrls, isLiked, numberOfLikes, numberOfComments, numberOfShares);
    }

    /**
     * Checks the bits in declaration order, so the message always lists missing names in the order
     * userId, cyvitiaId, eventId, created, type.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
      if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
      if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
      return "Cannot build JsonPost, some of required attributes are not set " + attributes;
    }
  }
}
