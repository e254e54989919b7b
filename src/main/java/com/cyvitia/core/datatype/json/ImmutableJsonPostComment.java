/*
 * Holds one comment as final fields, filled through the nested Builder and read through the
 * JsonAdapter.JsonPostComment accessors. The builder tracks its four required attributes in a
 * bitmask. Each required setter rejects null and clears its bit, and build() throws
 * IllegalStateException naming whichever required attributes are still unset. equals and hashCode
 * rely on that guarantee to call methods directly on the required fields, and use null-tolerant
 * helpers for the four optional ones. toString prints under the label JsonPostComment and skips
 * nulls.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Comment value holder. cyvitiaId, userId, text and created are required and non-null after build;
 * postId, eventId, userName and userPhoto may be null.
 */
public final class ImmutableJsonPostComment implements JsonAdapter.JsonPostComment {
  private final String postId;
  private final String eventId;
  private final String cyvitiaId;
  private final String userId;
  private final String userName;
  private final String userPhoto;
  private final String text;
  private final java.util.Date created;

  /**
   * Assigns the arguments unchecked; only Builder.build() calls it, after verifying the required
   * bits.
   */
  private ImmutableJsonPostComment(
      String postId,
      String eventId,
      String cyvitiaId,
      String userId,
      String userName,
      String userPhoto,
      String text,
      java.util.Date created) {
    this.postId = postId;
    this.eventId = eventId;
    this.cyvitiaId = cyvitiaId;
    this.userId = userId;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.text = text;
    this.created = created;
  }

  @Override
  public final String postId() {
    return postId;
  }

  @Override
  public final String eventId() {
    return eventId;
  }

  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  @Override
  public final String userId() {
    return userId;
  }

  @Override
  public final String userName() {
    return userName;
  }

  @Override
  public final String userPhoto() {
    return userPhoto;
  }

  @Override
  public final String text() {
    return text;
  }

  @Override
  public final java.util.Date created() {
    return created;
  }

  @Override
  public final boolean equals(Object another) {
    // Only another ImmutableJsonPostComment can be equal to this one.
    if (this == another) return true;
    return another instanceof ImmutableJsonPostComment
        && equalTo((ImmutableJsonPostComment) another);
  }

  private boolean equalTo(ImmutableJsonPostComment another) {
    // postId, eventId, userName and userPhoto may be null, so they go through Objects.equal. The
    // other four are non-null after build and are compared with equals directly.
    return Objects.equal(postId, another.postId)
        && Objects.equal(eventId, another.eventId)
        && cyvitiaId.equals(another.cyvitiaId)
        && userId.equals(another.userId)
        && Objects.equal(userName, another.userName)
        && Objects.equal(userPhoto, another.userPhoto)
        && text.equals(another.text)
        && created.equals(another.created);
  }

  @Override
  public final int hashCode() {
    // Starts at 31 and applies h * 17 + term for each field. Optional fields contribute 31 when
    // null, or 31 plus their hash. Required fields contribute their own hashCode. If the field
    // order changes, so does every hash.
    int h = 31;
    h = h * 17 + Arrays.hashCode(new Object[]{postId});
    h = h * 17 + Arrays.hashCode(new Object[]{eventId});
    h = h * 17 + cyvitiaId.hashCode();
    h = h * 17 + userId.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{userName});
    h = h * 17 + Arrays.hashCode(new Object[]{userPhoto});
    h = h * 17 + text.hashCode();
    h = h * 17 + created.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    // omitNullValues drops a null postId, eventId, userName or userPhoto from the text.
    return MoreObjects.toStringHelper("JsonPostComment")
        .omitNullValues()
        .add("postId", postId)
        .add("eventId", eventId)
        .add("cyvitiaId", cyvitiaId)
        .add("userId", userId)
        .add("userName", userName)
        .add("userPhoto", userPhoto)
        .add("text", text)
        .add("created", created)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Four distinct bits whose union, 0xf, is the starting mask.
     */
    private static final long INIT_BIT_CYVITIA_ID = 0x1L;
    private static final long INIT_BIT_USER_ID = 0x2L;
    private static final long INIT_BIT_TEXT = 0x4L;
    private static final long INIT_BIT_CREATED = 0x8L;
    // One bit per required attribute that has not been set yet
    private long initBits = 0xfL;

    private String postId;
    private String eventId;
    private String cyvitiaId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String text;
    private java.util.Date created;

    private Builder() {
    }

    /**
     * Optional: no null check and no bit, so leaving it unset never blocks build.
     */
    public final Builder postId(String postId) {
      this.postId = postId;
      return this;
    }

    public final Builder eventId(String eventId) {
      this.eventId = eventId;
      return this;
    }

    public final Builder cyvitiaId(String cyvitiaId) {
      // A null cyvitiaId throws NullPointerException before bit 0x1 is cleared, so the attribute
      // stays marked as missing.
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    public final Builder userId(String userId) {
      // Clears bit 0x2 only after a non-null userId is stored.
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    public final Builder userName(String userName) {
      this.userName = userName;
      return this;
    }

    public final Builder userPhoto(String userPhoto) {
      this.userPhoto = userPhoto;
      return this;
    }

    public final Builder text(String text) {
      // Any non-null string clears bit 0x4, including an empty one.
      this.text = Preconditions.checkNotNull(text, "text");
      initBits &= ~INIT_BIT_TEXT;
      return this;
    }

    public final Builder created(java.util.Date created) {
      // Stores the given Date object as is and clears bit 0x8.
      this.created = Preconditions.checkNotNull(created, "created");
      initBits &= ~INIT_BIT_CREATED;
      return this;
    }

    /**
     * For example, setting cyvitiaId, userId and text but not created leaves initBits at 0x8, and
     * the exception names only created.
     */
    public final ImmutableJsonPostComment build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonPostComment(postId, eventId, cyvitiaId, userId, userName, userPhoto, text, created);
    }

    /**
     * Lists missing names in bit order (cyvitiaId, userId, text, created), regardless of the order
     * in which setters were called.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_TEXT) != 0) attributes.add("text");
      if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
      return "Cannot build JsonPostComment, some of required attributes are not set " + attributes;
    }
  }
}
