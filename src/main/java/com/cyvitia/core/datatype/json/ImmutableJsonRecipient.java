package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Immutable value whose three attributes are all optional, so any of them may be null.
 */
public final class ImmutableJsonRecipient implements JsonAdapter.JsonRecipient {
  private final String followerId;
  private final String followerName;
  private final String followerPhoto;

  private ImmutableJsonRecipient(
      String followerId,
      String followerName,
      String followerPhoto) {
    this.followerId = followerId;
    this.followerName = followerName;
    this.followerPhoto = followerPhoto;
  }

  /**
   * @return The value of the {@code followerId} attribute
   */
  @Override
  public final String followerId() {
    return followerId;
  }

  /**
   * @return The value of the {@code followerName} attribute
   */
  @Override
  public final String followerName() {
    return followerName;
  }

  /**
   * @return The value of the {@code followerPhoto} attribute
   */
  @Override
  public final String followerPhoto() {
    return followerPhoto;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonRecipient} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonRecipient
        && equalTo((ImmutableJsonRecipient) another);
  }

  private boolean equalTo(ImmutableJsonRecipient another) {
    // Objects.equal treats two nulls as equal, so recipients with the same missing fields compare
    // equal.
    return Objects.equal(followerId, another.followerId)
        && Objects.equal(followerName, another.followerName)
        && Objects.equal(followerPhoto, another.followerPhoto);
  }

  /**
   * Computes a hash code from attributes: {@code followerId}, {@code followerName}, {@code followerPhoto}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Wrapping the value in a one-element array makes a null hash to 31 and a non-null value to 31
    // plus its own hash, so null needs no special case.
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{followerId});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{followerName});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{followerPhoto});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonRecipient} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null attributes are left out of the output entirely, not printed as null.
    return MoreObjects.toStringHelper("JsonRecipient")
        .omitNullValues()
        .add("followerId", followerId)
        .add("followerName", followerName)
        .add("followerPhoto", followerPhoto)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonRecipient ImmutableJsonRecipient}.
   * @return A new ImmutableJsonRecipient builder
   */
  public static ImmutableJsonRecipient.Builder builder() {
    return new ImmutableJsonRecipient.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonRecipient ImmutableJsonRecipient}.
   */
  public static final class Builder {
    /**
     * This builder keeps no required bits: none of the fields is required, and an empty builder
     * yields an instance with all fields null.
     */
    private String followerId;
    private String followerName;
    private String followerPhoto;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRecipient#followerId() followerId} attribute.
     * @param followerId The value for followerId 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRecipient.Builder followerId(String followerId) {
      this.followerId = followerId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRecipient#followerName() followerName} attribute.
     * @param followerName The value for followerName 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRecipient.Builder followerName(String followerName) {
      this.followerName = followerName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRecipient#followerPhoto() followerPhoto} attribute.
     * @param followerPhoto The value for followerPhoto 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRecipient.Builder followerPhoto(String followerPhoto) {
      this.followerPhoto = followerPhoto;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonRecipient ImmutableJsonRecipient}.
     * @return An immutable instance of JsonRecipient
     */
    public final ImmutableJsonRecipient build() {
      // Never throws; fields that were never set stay null.
      return new ImmutableJsonRecipient(followerId, followerName, followerPhoto);
    }
  }
}
