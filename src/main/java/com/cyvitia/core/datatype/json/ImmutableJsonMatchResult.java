package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable match result. teamName and teamId are required and never null. The cards and scorers
 * lists are null when no element was ever added.
 */
public final class ImmutableJsonMatchResult implements JsonAdapter.JsonMatchResult {
  private final String image;
  private final Integer score;
  private final ImmutableList<JsonAdapter.JsonCard> cards;
  private final ImmutableList<JsonAdapter.JsonScorer> scorers;
  private final Integer standing;
  private final String teamName;
  private final String teamId;

  private ImmutableJsonMatchResult(
      String image,
      Integer score,
      ImmutableList<JsonAdapter.JsonCard> cards,
      ImmutableList<JsonAdapter.JsonScorer> scorers,
      Integer standing,
      String teamName,
      String teamId) {
    this.image = image;
    this.score = score;
    this.cards = cards;
    this.scorers = scorers;
    this.standing = standing;
    this.teamName = teamName;
    this.teamId = teamId;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code score} attribute
   */
  @Override
  public final Integer score() {
    return score;
  }

  /**
   * @return The value of the {@code cards} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonCard> cards() {
    return cards;
  }

  /**
   * @return The value of the {@code scorers} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonScorer> scorers() {
    return scorers;
  }

  /**
   * @return The value of the {@code standing} attribute
   */
  @Override
  public final Integer standing() {
    return standing;
  }

  /**
   * @return The value of the {@code teamName} attribute
   */
  @Override
  public final String teamName() {
    return teamName;
  }

  /**
   * @return The value of the {@code teamId} attribute
   */
  @Override
  public final String teamId() {
    return teamId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonMatchResult} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonMatchResult
        && equalTo((ImmutableJsonMatchResult) another);
  }

  /**
   * teamName and teamId are compared directly because the builder guarantees they are non-null.
   * The Integer fields use Objects.equal, so a null score is equal only to another null score.
   */
  private boolean equalTo(ImmutableJsonMatchResult another) {
    return Objects.equal(image, another.image)
        && Objects.equal(score, another.score)
        && Objects.equal(cards, another.cards)
        && Objects.equal(scorers, another.scorers)
        && Objects.equal(standing, another.standing)
        && teamName.equals(another.teamName)
        && teamId.equals(another.teamId);
  }

  /**
   * Computes a hash code from attributes: {@code image}, {@code score}, {@code cards}, {@code scorers}, {@code standing}, {@code teamName}, {@code teamId}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Order-dependent hash: start at 527, then h * 17 plus each attribute's hash. Null attributes
    // contribute 31 through Arrays.hashCode.
    int h = 527;
    h += Arrays.hashCode(new Object[]{image});
    h = h * 17 + Arrays.hashCode(new Object[]{score});
    h = h * 17 + Arrays.hashCode(new Object[]{cards});
    h = h * 17 + Arrays.hashCode(new Object[]{scorers});
    h = h * 17 + Arrays.hashCode(new Object[]{standing});
    h = h * 17 + teamName.hashCode();
    h = h * 17 + teamId.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonMatchResult} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonMatchResult")
        .omitNullValues()
        .add("image", image)
        .add("score", score)
        .add("cards", cards)
        .add("scorers", scorers)
        .add("standing", standing)
        .add("teamName", teamName)
        .add("teamId", teamId)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonMatchResult ImmutableJsonMatchResult}.
   * @return A new ImmutableJsonMatchResult builder
   */
  public static ImmutableJsonMatchResult.Builder builder() {
    return new ImmutableJsonMatchResult.Builder();
  }

  /**
   * Builds instances of {@link JsonAdapter.JsonMatchResult JsonMatchResult}.
   */
  public static final class Builder {
    private static final long INIT_BIT_TEAM_NAME = 0x1L;
    private static final long INIT_BIT_TEAM_ID = 0x2L;
    /**
     * 0x3 sets both required bits: teamName is 1 and teamId is 2.
     */
    private long initBits = 0x3L;

    private String image;
    private Integer score;
    /**
     * Both list builders stay null until their first add. An unused list therefore builds as null
     * rather than as empty.
     */
    private ImmutableList.Builder<JsonAdapter.JsonCard> cards = null;
    private ImmutableList.Builder<JsonAdapter.JsonScorer> scorers = null;
    private Integer standing;
    private String teamName;
    private String teamId;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMatchResult#image() image} attribute.
     * @param image The value for image
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMatchResult#score() score} attribute.
     * @param score The value for score
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder score(Integer score) {
      this.score = score;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonMatchResult#cards() cards} list.
     * @param element A cards element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addCards(JsonAdapter.JsonCard element) {
      // Created lazily on the first card. ImmutableList.Builder throws on a null element.
      if (this.cards == null) {
        this.cards = ImmutableList.builder();
      }
      this.cards.add(element);
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonMatchResult#scorers() scorers} list.
     * @param element A scorers element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addScorers(JsonAdapter.JsonScorer element) {
      if (this.scorers == null) {
        this.scorers = ImmutableList.builder();
      }
      this.scorers.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMatchResult#standing() standing} attribute.
     * @param standing The value for standing
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder standing(Integer standing) {
      this.standing = standing;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMatchResult#teamName() teamName} attribute.
     * @param teamName The value for teamName 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder teamName(String teamName) {
      // A null teamName throws a NullPointerException here, and the required bit stays set.
      this.teamName = Preconditions.checkNotNull(teamName, "teamName");
      initBits &= ~INIT_BIT_TEAM_NAME;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonMatchResult#teamId() teamId} attribute.
     * @param teamId The value for teamId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder teamId(String teamId) {
      this.teamId = Preconditions.checkNotNull(teamId, "teamId");
      initBits &= ~INIT_BIT_TEAM_ID;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonMatchResult ImmutableJsonMatchResult}.
     * @return An immutable instance of JsonMatchResult
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonMatchResult build() {
      // If only teamName was given, initBits is 0x2 and the message lists [teamId].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // Each list is built only if at least one element was added; otherwise null is passed
      // through.
      return new ImmutableJsonMatchResult(
          image,
          score,
          cards == null ? null : cards.build(),
          scorers == null ? null : scorers.build(),
          standing,
          teamName,
          teamId);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_TEAM_NAME) != 0) attributes.add("teamName");
      if ((initBits & INIT_BIT_TEAM_ID) != 0) attributes.add("teamId");
      return "Cannot build JsonMatchResult, some of required attributes are not set " + attributes;
    }
  }
}
