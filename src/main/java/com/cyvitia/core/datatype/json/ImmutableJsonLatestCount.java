package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value class holding a single required count.
 */
@SuppressWarnings("all")
public final class ImmutableJsonLatestCount implements JsonAdapter.JsonLatestCount {
  private final int newFeeds;

  private ImmutableJsonLatestCount(int newFeeds) {
    this.newFeeds = newFeeds;
  }

  /**
   * @return The value of the {@code newFeeds} attribute
   */
  @Override
  public final int newFeeds() {
    return newFeeds;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLatestCount} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLatestCount
        && equalTo((ImmutableJsonLatestCount) another);
  }

  private boolean equalTo(ImmutableJsonLatestCount another) {
    return newFeeds == another.newFeeds;
  }

  /**
   * Computes a hash code from attributes: {@code newFeeds}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // With seed 31 and multiplier 17, newFeeds 3 gives 31*17+3 = 530.
    h = h * 17 + newFeeds;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLatestCount} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonLatestCount")
        .omitNullValues()
        .add("newFeeds", newFeeds)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLatestCount ImmutableJsonLatestCount}.
   * @return A new ImmutableJsonLatestCount builder
   */
  public static ImmutableJsonLatestCount.Builder builder() {
    return new ImmutableJsonLatestCount.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestCount ImmutableJsonLatestCount}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * The only required attribute; its bit stays set until newFeeds() is called.
     */
    private static final long INIT_BIT_NEW_FEEDS = 0x1L;
    /**
     * The bit tracks whether a value was supplied, since the int default 0 is also a valid count.
     */
    private long initBits = 0x1L;

    private int newFeeds;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestCount#newFeeds() newFeeds} attribute.
     * @param newFeeds The value for newFeeds 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder newFeeds(int newFeeds) {
      this.newFeeds = newFeeds;
      // The bit is cleared even for 0, so an explicit zero builds while an omitted value throws.
      initBits &= ~INIT_BIT_NEW_FEEDS;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestCount ImmutableJsonLatestCount}.
     * @return An immutable instance of JsonLatestCount
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestCount build() {
      // Throws IllegalStateException naming "newFeeds" when it was never set.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestCount(newFeeds);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_NEW_FEEDS) != 0) attributes.add("newFeeds");
      return "Cannot build JsonLatestCount, some of required attributes are not set " + attributes;
    }
  }
}
