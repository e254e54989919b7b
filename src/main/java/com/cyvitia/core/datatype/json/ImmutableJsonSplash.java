package com.cyvitia.core.datatype.json;

import com.google.common.primitives.Longs;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable value where image, duration and timeout are all required; image is never null.
 */
public final class ImmutableJsonSplash implements JsonAdapter.JsonSplash {
  private final String image;
  private final long duration;
  private final long timeout;

  private ImmutableJsonSplash(String image, long duration, long timeout) {
    this.image = image;
    this.duration = duration;
    this.timeout = timeout;
  }

  @Override
  public final String image() {
    return image;
  }

  @Override
  public final long duration() {
    return duration;
  }

  @Override
  public final long timeout() {
    return timeout;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonSplash} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonSplash
        && equalTo((ImmutableJsonSplash) another);
  }

  private boolean equalTo(ImmutableJsonSplash another) {
    // image is compared directly because build guarantees it is non-null; the two longs are
    // compared by value.
    return image.equals(another.image)
        && duration == another.duration
        && timeout == another.timeout;
  }

  /**
   * Computes a hash code from attributes: {@code image}, {@code duration}, {@code timeout}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // The long attributes go through Longs.hashCode to become int hashes before being folded in with factor
    // 17.
    int h = image.hashCode() + 527;
    h = h * 17 + Longs.hashCode(duration);
    h = h * 17 + Longs.hashCode(timeout);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonSplash} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("JsonSplash");
    // leave out null attributes
    helper.omitNullValues();
    return helper
        .add("image", image)
        .add("duration", duration)
        .add("timeout", timeout)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonSplash ImmutableJsonSplash}.
   * @return A new ImmutableJsonSplash builder
   */
  public static ImmutableJsonSplash.Builder builder() {
    return new ImmutableJsonSplash.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonSplash ImmutableJsonSplash}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    /**
     * Bits 0x1, 0x2 and 0x4 stand for image, duration and timeout; the primitive longs need a bit
     * because zero cannot mark "not set".
     */
    private long initBits = 0x7;

    private String image;
    private long duration;
    private long timeout;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonSplash#image() image} attribute.
     * @param image The value for image 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = Preconditions.checkNotNull(image, "image");
      initBits &= ~0x1;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonSplash#duration() duration} attribute.
     * @param duration The value for duration 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder duration(long duration) {
      // Any long is accepted, including zero and negatives; only whether it was set is tracked.
      this.duration = duration;
      initBits &= ~0x2;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonSplash#timeout() timeout} attribute.
     * @param timeout The value for timeout 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder timeout(long timeout) {
      this.timeout = timeout;
      initBits &= ~0x4;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonSplash ImmutableJsonSplash}.
     * @return An immutable instance of JsonSplash
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonSplash build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonSplash(image, duration, timeout);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1) != 0) attributes.add("image");
      if ((initBits & 0x2) != 0) attributes.add("duration");
      if ((initBits & 0x4) != 0) attributes.add("timeout");
      return "Cannot build JsonSplash, some of required attributes are not set " + attributes;
    }
  }
}
