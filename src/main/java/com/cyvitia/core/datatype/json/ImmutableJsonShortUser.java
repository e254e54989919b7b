package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value where userId, name and photo are required and non-null; only following may be
 * null.
 */
public final class ImmutableJsonShortUser implements JsonAdapter.JsonShortUser {
  private final String userId;
  private final String name;
  private final String photo;
  private final Boolean following;

  private ImmutableJsonShortUser(
      String userId,
      String name,
      String photo,
      Boolean following) {
    this.userId = userId;
    this.name = name;
    this.photo = photo;
    this.following = following;
  }

  @Override
  public final String userId() {
    return userId;
  }

  @Override
  public final String name() {
    return name;
  }

  @Override
  public final String photo() {
    return photo;
  }

  @Override
  public final Boolean following() {
    return following;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonShortUser} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonShortUser
        && equalTo((ImmutableJsonShortUser) another);
  }

  private boolean equalTo(ImmutableJsonShortUser another) {
    // Direct equals on userId, name and photo relies on build having rejected nulls for them.
    return userId.equals(another.userId)
        && name.equals(another.name)
        && photo.equals(another.photo)
        && Objects.equal(following, another.following);
  }

  /**
   * Computes a hash code from attributes: {@code userId}, {@code name}, {@code photo}, {@code following}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Hashes the three required strings directly, since they cannot be null; only following needs
    // the null-safe array wrap.
    int h = userId.hashCode() + 527;
    h = h * 17 + name.hashCode();
    h = h * 17 + photo.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{following});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonShortUser} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonShortUser");
    // leave out null attributes
    helper.omitNullValues();
    return helper
        .add("userId", userId)
        .add("name", name)
        .add("photo", photo)
        .add("following", following)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonShortUser ImmutableJsonShortUser}.
   * @return A new ImmutableJsonShortUser builder
   */
  public static ImmutableJsonShortUser.Builder builder() {
    return new ImmutableJsonShortUser.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonShortUser ImmutableJsonShortUser}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    /**
     * Bits 0x1, 0x2 and 0x4 track userId, name and photo; each setter clears its own bit, and
     * build needs all three cleared.
     */
    private long initBits = 0x7;

    private String userId;
    private String name;
    private String photo;
    private Boolean following;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortUser#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userId(String userId) {
      // Rejects null before clearing the bit, so a failed call leaves userId still counted as
      // missing.
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~0x1;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortUser#name() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = Preconditions.checkNotNull(name, "name");
      initBits &= ~0x2;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortUser#photo() photo} attribute.
     * @param photo The value for photo 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder photo(String photo) {
      this.photo = Preconditions.checkNotNull(photo, "photo");
      initBits &= ~0x4;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortUser#following() following} attribute.
     * @param following The value for following (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder following(Boolean following) {
      // following is a Boolean, so null is kept as a third state distinct from false.
      this.following = following;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonShortUser ImmutableJsonShortUser}.
     * @return An immutable instance of JsonShortUser
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonShortUser build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonShortUser(
          userId,
          name,
          photo,
          following);
    }

    /**
     * Lists every still-missing required attribute, e.g. "[name, photo]" when only userId was set.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1) != 0) attributes.add("userId");
      if ((initBits & 0x2) != 0) attributes.add("name");
      if ((initBits & 0x4) != 0) attributes.add("photo");
      return "Cannot build JsonShortUser, some of required attributes are not set " + attributes;
    }
  }
}
