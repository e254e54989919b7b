package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value type holding four int counters, all required; none can be null, so equality and hashing
 * need no null handling.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonEventMeta implements JsonAdapter.JsonEventMeta {
  private final int numberOfShares;
  private final int numberOfCheckins;
  private final int numberOfBookmarks;
  private final int numberOfPosts;

  private ImmutableJsonEventMeta(
      int numberOfShares,
      int numberOfCheckins,
      int numberOfBookmarks,
      int numberOfPosts) {
    // Values are stored as given; the builder does no range check, so negative counts are kept.
    this.numberOfShares = numberOfShares;
    this.numberOfCheckins = numberOfCheckins;
    this.numberOfBookmarks = numberOfBookmarks;
    this.numberOfPosts = numberOfPosts;
  }

  /**
   * @return The value of the {@code numberOfShares} attribute
   */
  @Override
  public final int numberOfShares() {
    return numberOfShares;
  }

  /**
   * @return The value of the {@code numberOfCheckins} attribute
   */
  @Override
  public final int numberOfCheckins() {
    return numberOfCheckins;
  }

  /**
   * @return The value of the {@code numberOfBookmarks} attribute
   */
  @Override
  public final int numberOfBookmarks() {
    return numberOfBookmarks;
  }

  /**
   * @return The value of the {@code numberOfPosts} attribute
   */
  @Override
  public final int numberOfPosts() {
    return numberOfPosts;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonEventMeta} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonEventMeta
        && equalTo((ImmutableJsonEventMeta) another);
  }

  // Plain int comparison across all four counters; two instances with the same counts are equal.
  private boolean equalTo(ImmutableJsonEventMeta another) {
    return numberOfShares == another.numberOfShares
        && numberOfCheckins == another.numberOfCheckins
        && numberOfBookmarks == another.numberOfBookmarks
        && numberOfPosts == another.numberOfPosts;
  }

  /**
   * Computes a hash code from attributes: {@code numberOfShares}, {@code numberOfCheckins}, {@code numberOfBookmarks}, {@code numberOfPosts}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each step computes h * 17 + value, starting from 31, and overflows by wrapping. Example: all
    // counters 0 gives 31, 527, 8959, 152303 and then 2589151.
    int h = 31;
    h += (h << 4) + numberOfShares;
    h += (h << 4) + numberOfCheckins;
    h += (h << 4) + numberOfBookmarks;
    h += (h << 4) + numberOfPosts;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonEventMeta} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // omitNullValues has no effect here because every field is a primitive int.
    return MoreObjects.toStringHelper("JsonEventMeta")
        .omitNullValues()
        .add("numberOfShares", numberOfShares)
        .add("numberOfCheckins", numberOfCheckins)
        .add("numberOfBookmarks", numberOfBookmarks)
        .add("numberOfPosts", numberOfPosts)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonEventMeta ImmutableJsonEventMeta}.
   * <pre>
   * ImmutableJsonEventMeta.builder()
   *    .numberOfShares(int) // required {@link JsonAdapter.JsonEventMeta#numberOfShares() numberOfShares}
   *    .numberOfCheckins(int) // required {@link JsonAdapter.JsonEventMeta#numberOfCheckins() numberOfCheckins}
   *    .numberOfBookmarks(int) // required {@link JsonAdapter.JsonEventMeta#numberOfBookmarks() numberOfBookmarks}
   *    .numberOfPosts(int) // required {@link JsonAdapter.JsonEventMeta#numberOfPosts() numberOfPosts}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonEventMeta builder
   */
  public static ImmutableJsonEventMeta.Builder builder() {
    return new ImmutableJsonEventMeta.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonEventMeta ImmutableJsonEventMeta}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per required counter; the initial 0xf marks all four as unset.
     */
    private static final long INIT_BIT_NUMBER_OF_SHARES = 0x1L;
    private static final long INIT_BIT_NUMBER_OF_CHECKINS = 0x2L;
    private static final long INIT_BIT_NUMBER_OF_BOOKMARKS = 0x4L;
    private static final long INIT_BIT_NUMBER_OF_POSTS = 0x8L;
    private long initBits = 0xfL;

    private int numberOfShares;
    private int numberOfCheckins;
    private int numberOfBookmarks;
    private int numberOfPosts;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventMeta#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares 
     * @return {@code this} builder for chained invocation
     */
    public final Builder numberOfShares(int numberOfShares) {
      // Setting 0 still clears the bit, since "set" is tracked apart from the value.
      this.numberOfShares = numberOfShares;
      initBits &= ~INIT_BIT_NUMBER_OF_SHARES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventMeta#numberOfCheckins() numberOfCheckins} attribute.
     * @param numberOfCheckins The value for numberOfCheckins 
     * @return {@code this} builder for chained invocation
     */
    public final Builder numberOfCheckins(int numberOfCheckins) {
      this.numberOfCheckins = numberOfCheckins;
      initBits &= ~INIT_BIT_NUMBER_OF_CHECKINS;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventMeta#numberOfBookmarks() numberOfBookmarks} attribute.
     * @param numberOfBookmarks The value for numberOfBookmarks 
     * @return {@code this} builder for chained invocation
     */
    public final Builder numberOfBookmarks(int numberOfBookmarks) {
      this.numberOfBookmarks = numberOfBookmarks;
      initBits &= ~INIT_BIT_NUMBER_OF_BOOKMARKS;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventMeta#numberOfPosts() numberOfPosts} attribute.
     * @param numberOfPosts The value for numberOfPosts 
     * @return {@code this} builder for chained invocation
     */
    public final Builder numberOfPosts(int numberOfPosts) {
      this.numberOfPosts = numberOfPosts;
      initBits &= ~INIT_BIT_NUMBER_OF_POSTS;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonEventMeta ImmutableJsonEventMeta}.
     * @return An immutable instance of JsonEventMeta
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonEventMeta build() {
      // Example: setting only numberOfShares and numberOfPosts leaves initBits at 0x6, so this
      // throws and names numberOfCheckins and numberOfBookmarks.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonEventMeta(
          numberOfShares,
          numberOfCheckins,
          numberOfBookmarks,
          numberOfPosts);
    }

    /**
     * Checks the bits in declaration order, so the message lists missing counters in that order.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_NUMBER_OF_SHARES) != 0) attributes.add("numberOfShares");
      if ((initBits & INIT_BIT_NUMBER_OF_CHECKINS) != 0) attributes.add("numberOfCheckins");
      if ((initBits & INIT_BIT_NUMBER_OF_BOOKMARKS) != 0) attributes.add("numberOfBookmarks");
      if ((initBits & INIT_BIT_NUMBER_OF_POSTS) != 0) attributes.add("numberOfPosts");
      return "Cannot build JsonEventMeta, some of required attributes are not set " + attributes;
    }
  }
}
