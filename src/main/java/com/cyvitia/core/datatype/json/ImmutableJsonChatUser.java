package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable implementation of {@link JsonAdapter.JsonChatUser}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJsonChatUser.builder()}.
 */
public final class ImmutableJsonChatUser implements JsonAdapter.JsonChatUser {
  /**
   * userId is never null in a built instance, because its builder setter rejects null; equals and
   * hashCode call it directly on that basis.
   */
  private final String userId;
  /**
   * userName and userPhoto may be null, so equality and hashing for them go through null-tolerant
   * helpers.
   */
  private final String userName;
  private final String userPhoto;
  private final int unread;

  private ImmutableJsonChatUser(String userId, String userName, String userPhoto, int unread) {
    this.userId = userId;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.unread = unread;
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
   * @return The value of the {@code unread} attribute
   */
  @Override
  public final int unread() {
    return unread;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonChatUser} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonChatUser
        && equalTo((ImmutableJsonChatUser) another);
  }

  /**
   * userId can be compared with a plain equals because the builder rejects null for it, while the
   * nullable name and photo go through Objects.equal.
   */
  private boolean equalTo(ImmutableJsonChatUser another) {
    return userId.equals(another.userId)
        && Objects.equal(userName, another.userName)
        && Objects.equal(userPhoto, another.userPhoto)
        && unread == another.unread;
  }

  /**
   * Computes a hash code from attributes: {@code userId}, {@code userName}, {@code userPhoto}, {@code unread}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // The hash starts at 527 and folds each attribute in with multiplier 17, in declaration order,
    // so reordering the lines changes every hash value.
    int h = 527;
    h += userId.hashCode();
    // Wrapping a possibly null value in a one-element array lets Arrays.hashCode give 31 for null
    // and 31 plus the value's hash otherwise, avoiding a null dereference.
    h = h * 17 + Arrays.hashCode(new Object[]{userName});
    h = h * 17 + Arrays.hashCode(new Object[]{userPhoto});
    // For unread 3 the last step adds 3 to the running value times 17; integer overflow wraps
    // silently, which is acceptable for a hash.
    h = h * 17 + unread;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonChatUser}.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonChatUser");
    // This flag is set before any values are added to the helper, so it has to stay ahead of the
    // chained calls below.
    helper.omitNullValues();
    return helper.add("userId", userId)
        .add("userName", userName)
        .add("userPhoto", userPhoto)
        .add("unread", unread)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonChatUser ImmutableJsonChatUser}.
   * @return A new ImmutableJsonChatUser builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonChatUser ImmutableJsonChatUser}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private String userId;
    private String userName;
    private String userPhoto;
    private int unread;
    /**
     * One bit per required attribute: 0x1 for userId and 0x2 for unread. Each setter clears its
     * bit, and build only succeeds once both are zero.
     */
    private long initBits = 0x3L;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonChatUser#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userId(String userId) {
      this.userId = Preconditions.checkNotNull(userId, "userId");
      // Clearing the bit only after the null check means a rejected null leaves userId still
      // marked as missing.
      initBits &= ~0x1L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonChatUser#userName() userName} attribute.
     * @param userName The value for userName (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userName(String userName) {
      this.userName = userName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonChatUser#userPhoto() userPhoto} attribute.
     * @param userPhoto The value for userPhoto (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userPhoto(String userPhoto) {
      this.userPhoto = userPhoto;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonChatUser#unread() unread} attribute.
     * @param unread The value for unread 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder unread(int unread) {
      this.unread = unread;
      // unread is a primitive whose default is 0, so this bit is the only way to tell "set to 0"
      // apart from "never set".
      initBits &= ~0x2L;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonChatUser ImmutableJsonChatUser} using the previously set values.
     * @return An immutable instance of JsonChatUser
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonChatUser build() {
      // When required attributes are missing, build throws instead of constructing, so no instance
      // ever holds a null userId.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonChatUser(userId, userName, userPhoto, unread);
    }

    /**
     * Lists the names of the attributes whose bits are still set; with initBits 0x3 the message
     * names both userId and unread, in bit order.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1L) != 0) attributes.add("userId");
      if ((initBits & 0x2L) != 0) attributes.add("unread");
      return "Cannot build JsonChatUser, some of required attributes are not set " + attributes;
    }
  }
}
