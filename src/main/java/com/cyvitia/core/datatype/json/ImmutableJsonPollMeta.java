/*
 * Carries a poll's answers together with its like, comment and share counts, built through the
 * nested Builder and read through the JsonAdapter.JsonPollMeta accessors. All four attributes are
 * optional, so build() always succeeds. addAnswers collects answers one at a time into a Guava
 * ImmutableList, and the list stays null if none was added. equals, hashCode and toString cover
 * all four fields and accept null in any of them.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

public final class ImmutableJsonPollMeta implements JsonAdapter.JsonPollMeta {
  private final ImmutableList<JsonAdapter.JsonAnswers> answers;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  /**
   * Stores the arguments as given, with no null checks; the private constructor is reachable only
   * from Builder.build().
   */
  private ImmutableJsonPollMeta(
      ImmutableList<JsonAdapter.JsonAnswers> answers,
      Integer numberOfLikes,
      Integer numberOfComments,
      Integer numberOfShares) {
    this.answers = answers;
    this.numberOfLikes = numberOfLikes;
    this.numberOfComments = numberOfComments;
    this.numberOfShares = numberOfShares;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonAnswers> answers() {
    return answers;
  }

  @Override
  public final Integer numberOfLikes() {
    return numberOfLikes;
  }

  @Override
  public final Integer numberOfComments() {
    return numberOfComments;
  }

  @Override
  public final Integer numberOfShares() {
    return numberOfShares;
  }

  @Override
  public final boolean equals(Object another) {
    // Only another ImmutableJsonPollMeta can be equal, whatever other JsonPollMeta implementations
    // hold.
    if (this == another) return true;
    return another instanceof ImmutableJsonPollMeta
        && equalTo((ImmutableJsonPollMeta) another);
  }

  private boolean equalTo(ImmutableJsonPollMeta another) {
    // Objects.equal treats two nulls as equal. The answers lists are compared element by element
    // in order.
    return Objects.equal(answers, another.answers)
        && Objects.equal(numberOfLikes, another.numberOfLikes)
        && Objects.equal(numberOfComments, another.numberOfComments)
        && Objects.equal(numberOfShares, another.numberOfShares);
  }

  @Override
  public final int hashCode() {
    // Each field adds h * 17 + (31 + its hash), or + 31 when null. With all four fields null the
    // chain is 558, 9517, 161820, and finally 2750971.
    int h = 31;
    h = h * 17 + Arrays.hashCode(new Object[]{answers});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfComments});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
    return h;
  }

  @Override
  public final String toString() {
    // omitNullValues drops unset counts and a null answers list from the text.
    return MoreObjects.toStringHelper("JsonPollMeta")
        .omitNullValues()
        .add("answers", answers)
        .add("numberOfLikes", numberOfLikes)
        .add("numberOfComments", numberOfComments)
        .add("numberOfShares", numberOfShares)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Null until the first addAnswers call; build maps that null to a null answers list.
     */
    private ImmutableList.Builder<JsonAdapter.JsonAnswers> answers = null;
    private Integer numberOfLikes;
    private Integer numberOfComments;
    private Integer numberOfShares;

    private Builder() {
    }

    /**
     * Creates the list builder lazily on first use and appends in call order. A null answer is
     * rejected by Guava's ImmutableList.Builder with a NullPointerException.
     */
    public final Builder addAnswers(JsonAdapter.JsonAnswers answers) {
      ImmutableList.Builder<JsonAdapter.JsonAnswers> builder = this.answers;
      if (builder == null) {
        builder = this.answers = ImmutableList.builder();
      }
      builder.add(answers);
      return this;
    }

    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Never throws for missing values. Building again after more addAnswers calls yields a longer
     * list, while earlier built objects keep theirs.
     */
    public final ImmutableJsonPollMeta build() {
      return new ImmutableJsonPollMeta(answers == null ? null : answers.build(), numberOfLikes, numberOfComments, numberOfShares);
    }
  }

}
