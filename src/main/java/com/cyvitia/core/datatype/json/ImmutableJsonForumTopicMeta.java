package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable holder for three topic counters, all required ints. No attribute can be null, so
 * equality and hashing use plain int arithmetic.
 */
public final class ImmutableJsonForumTopicMeta implements JsonAdapter.JsonForumTopicMeta {
  private final int numberOfLikes;
  private final int numberOfReplies;
  private final int numberOfShares;

  private ImmutableJsonForumTopicMeta(
      int numberOfLikes,
      int numberOfReplies,
      int numberOfShares) {
    this.numberOfLikes = numberOfLikes;
    this.numberOfReplies = numberOfReplies;
    this.numberOfShares = numberOfShares;
  }

  /**
   * @return The value of the {@code numberOfLikes} attribute
   */
  @Override
  public int numberOfLikes() {
    return numberOfLikes;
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
   * This instance is equal to all instances of {@code ImmutableJsonForumTopicMeta} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonForumTopicMeta
        && equalTo((ImmutableJsonForumTopicMeta) another);
  }

  /**
   * All three counters must match exactly. There is no nullable attribute to special-case.
   */
  private boolean equalTo(ImmutableJsonForumTopicMeta another) {
    return numberOfLikes == another.numberOfLikes
        && numberOfReplies == another.numberOfReplies
        && numberOfShares == another.numberOfShares;
  }

  /**
   * Computes a hash code from attributes: {@code numberOfLikes}, {@code numberOfReplies}, {@code numberOfShares}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Worked example: likes 1, replies 2, shares 3 gives 31*17+1 = 528, then 528*17+2 = 8978, then
    // 8978*17+3 = 152629. Swapping two counters gives a different hash because the fold is order
    // dependent.
    int h = 31;
    h = h * 17 + numberOfLikes;
    h = h * 17 + numberOfReplies;
    h = h * 17 + numberOfShares;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonForumTopicMeta} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Prints the counters in the order likes, replies, shares.
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonForumTopicMeta");
    helper.omitNullValues();
    helper.add("numberOfLikes", numberOfLikes);
    helper.add("numberOfReplies", numberOfReplies);
    helper.add("numberOfShares", numberOfShares);
    return helper.toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonForumTopicMeta ImmutableJsonForumTopicMeta}.
   * <pre>
   * ImmutableJsonForumTopicMeta.builder()
   *    .numberOfLikes(int) // required {@link JsonAdapter.JsonForumTopicMeta#numberOfLikes() numberOfLikes}
   *    .numberOfReplies(int) // required {@link JsonAdapter.JsonForumTopicMeta#numberOfReplies() numberOfReplies}
   *    .numberOfShares(int) // required {@link JsonAdapter.JsonForumTopicMeta#numberOfShares() numberOfShares}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonForumTopicMeta builder
   */
  public static ImmutableJsonForumTopicMeta.Builder builder() {
    return new ImmutableJsonForumTopicMeta.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonForumTopicMeta ImmutableJsonForumTopicMeta}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * One bit per counter. The three bits make 0x7, the starting value of initBits.
     */
    private static final long INIT_BIT_NUMBER_OF_LIKES = 0x1L;
    private static final long INIT_BIT_NUMBER_OF_REPLIES = 0x2L;
    private static final long INIT_BIT_NUMBER_OF_SHARES = 0x4L;
    /**
     * The counters must each be set explicitly, even to 0. Example: setting only numberOfLikes
     * leaves 0x6, and build() reports numberOfReplies and numberOfShares as missing.
     */
    private long initBits = 0x7L;

    private int numberOfLikes;
    private int numberOfReplies;
    private int numberOfShares;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopicMeta#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopicMeta.Builder numberOfLikes(int numberOfLikes) {
      // Any int value is accepted. A repeated call replaces the earlier value.
      this.numberOfLikes = numberOfLikes;
      initBits &= ~INIT_BIT_NUMBER_OF_LIKES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopicMeta#numberOfReplies() numberOfReplies} attribute.
     * @param numberOfReplies The value for numberOfReplies 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopicMeta.Builder numberOfReplies(int numberOfReplies) {
      this.numberOfReplies = numberOfReplies;
      initBits &= ~INIT_BIT_NUMBER_OF_REPLIES;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopicMeta#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares 
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopicMeta.Builder numberOfShares(int numberOfShares) {
      this.numberOfShares = numberOfShares;
      initBits &= ~INIT_BIT_NUMBER_OF_SHARES;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonForumTopicMeta ImmutableJsonForumTopicMeta}.
     * @return An immutable instance of JsonForumTopicMeta
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableJsonForumTopicMeta build() {
      // Fails whenever a counter setter was skipped, so an unset counter is never silently read as
      // 0.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonForumTopicMeta(numberOfLikes, numberOfReplies, numberOfShares);
    }

    /**
     * Missing names follow bit order: numberOfLikes, numberOfReplies, numberOfShares.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_NUMBER_OF_LIKES) != 0) attributes.add("numberOfLikes");
      if ((initBits & INIT_BIT_NUMBER_OF_REPLIES) != 0) attributes.add("numberOfReplies");
      if ((initBits & INIT_BIT_NUMBER_OF_SHARES) != 0) attributes.add("numberOfShares");
      return "Cannot build JsonForumTopicMeta, some of required attributes are not set " + attributes;
    }
  }
}
