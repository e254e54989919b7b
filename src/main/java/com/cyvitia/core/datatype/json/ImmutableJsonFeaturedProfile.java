package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value type with a required userId and weight; name, photo and position may be null.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonFeaturedProfile implements JsonAdapter.JsonFeaturedProfile {
  private final String userId;
  private final String name;
  private final String photo;
  private final int weight;
  // position is a free String, not a number; it is compared and hashed as text.
  private final String position;

  private ImmutableJsonFeaturedProfile(
      String userId,
      String name,
      String photo,
      int weight,
      String position) {
    this.userId = userId;
    this.name = name;
    this.photo = photo;
    this.weight = weight;
    this.position = position;
  }

  /**
   * @return The value of the {@code userId} attribute
   */
  @Override
  public final String userId() {
    return userId;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code photo} attribute
   */
  @Override
  public final String photo() {
    return photo;
  }

  /**
   * @return The value of the {@code weight} attribute
   */
  @Override
  public final int weight() {
    return weight;
  }

  /**
   * @return The value of the {@code position} attribute
   */
  @Override
  public final String position() {
    return position;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonFeaturedProfile} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonFeaturedProfile
        && equalTo((ImmutableJsonFeaturedProfile) another);
  }

  private boolean equalTo(ImmutableJsonFeaturedProfile another) {
    // userId is compared without a null guard because build() ensures it is non-null; the weight
    // ints compare with ==.
    return userId.equals(another.userId)
        && Objects.equal(name, another.name)
        && Objects.equal(photo, another.photo)
        && weight == another.weight
        && Objects.equal(position, another.position);
  }

  /**
   * Computes a hash code from attributes: {@code userId}, {@code name}, {@code photo}, {@code weight}, {@code position}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // h * 17 + value per field, starting from 31 and in equalTo order; nulls contribute 0 and
    // overflow wraps.
    int h = 31;
    h += (h << 4) + userId.hashCode();
    h += (h << 4) + Objects.hashCode(name);
    h += (h << 4) + Objects.hashCode(photo);
    h += (h << 4) + weight;
    h += (h << 4) + Objects.hashCode(position);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonFeaturedProfile} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null name, photo or position is left out; weight always prints.
    return MoreObjects.toStringHelper("JsonFeaturedProfile")
        .omitNullValues()
        .add("userId", userId)
        .add("name", name)
        .add("photo", photo)
        .add("weight", weight)
        .add("position", position)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonFeaturedProfile ImmutableJsonFeaturedProfile}.
   * <pre>
   * ImmutableJsonFeaturedProfile.builder()
   *    .userId(String) // required {@link JsonAdapter.JsonFeaturedProfile#userId() userId}
   *    .name(String | null) // nullable {@link JsonAdapter.JsonFeaturedProfile#name() name}
   *    .photo(String | null) // nullable {@link JsonAdapter.JsonFeaturedProfile#photo() photo}
   *    .weight(int) // required {@link JsonAdapter.JsonFeaturedProfile#weight() weight}
   *    .position(String | null) // nullable {@link JsonAdapter.JsonFeaturedProfile#position() position}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonFeaturedProfile builder
   */
  public static ImmutableJsonFeaturedProfile.Builder builder() {
    return new ImmutableJsonFeaturedProfile.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonFeaturedProfile ImmutableJsonFeaturedProfile}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Bits for the two required attributes; initBits 0x3 means both are still unset.
     */
    private static final long INIT_BIT_USER_ID = 0x1L;
    private static final long INIT_BIT_WEIGHT = 0x2L;
    private long initBits = 0x3L;

    private String userId;
    private String name;
    private String photo;
    private int weight;
    private String position;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonFeaturedProfile#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for chained invocation
     */
    public final Builder userId(String userId) {
      // A null userId throws before the bit is cleared.
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonFeaturedProfile#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonFeaturedProfile#photo() photo} attribute.
     * @param photo The value for photo (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonFeaturedProfile#weight() weight} attribute.
     * @param weight The value for weight 
     * @return {@code this} builder for chained invocation
     */
    public final Builder weight(int weight) {
      this.weight = weight;
      // Any int, including 0 or a negative value, marks weight as set.
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonFeaturedProfile#position() position} attribute.
     * @param position The value for position (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder position(String position) {
      this.position = position;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonFeaturedProfile ImmutableJsonFeaturedProfile}.
     * @return An immutable instance of JsonFeaturedProfile
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonFeaturedProfile build() {
      // Example: only weight set leaves initBits at 0x1, so this throws naming userId.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonFeaturedProfile(
          userId,
          name,
          photo,
          weight,
          position);
    }

    /**
     * Missing names appear in the order userId, weight.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      return "Cannot build JsonFeaturedProfile, some of required attributes are not set " + attributes;
    }
  }
}
