/*
 * Holds the data of one poll as final fields, set once through a nested builder and read through
 * the accessors of the JsonAdapter.JsonPoll interface. Callers get a Builder from builder(), call
 * any setters in any order, call addAnswers once per answer, and finish with build(). No attribute
 * is required, so build never rejects a builder. equals, hashCode and toString each cover all
 * fifteen fields and accept null in any of them. The answers field is the only collection, and the
 * builder collects it into a Guava ImmutableList.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;

/**
 * Instances come only from Builder.build(), because the constructor is private. No field is
 * reassigned after construction.
 */
public final class ImmutableJsonPoll implements JsonAdapter.JsonPoll {
  private final String name;
  private final String image;
  private final String cyvitiaId;
  private final java.util.Date opensDate;
  private final java.util.Date closesDate;
  private final Boolean isSticky;
  private final String question;
  /**
   * Null when the builder never received an answer, so callers must check for null before
   * iterating. Each built list holds at least one element.
   */
  private final ImmutableList<JsonAdapter.JsonAnswers> answers;
  private final Integer totalVotes;
  private final Boolean isLiked;
  private final Integer myAnswer;
  private final TypeUriMap shortUrls;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  /**
   * Stores each argument exactly as given, with no null checks or copies. A Date handed to the
   * builder is therefore the same object later returned by opensDate() or closesDate().
   */
  private ImmutableJsonPoll(
      String name,
      String image,
      String cyvitiaId,
      java.util.Date opensDate,
      java.util.Date closesDate,
      Boolean isSticky,
      String question,
      ImmutableList<JsonAdapter.JsonAnswers> answers,
      Integer totalVotes,
      Boolean isLiked,
      Integer myAnswer,
      TypeUriMap shortUrls,
      Integer numberOfLikes,
      Integer numberOfComments,
      Integer numberOfShares) {
    this.name = name;
    this.image = image;
    this.cyvitiaId = cyvitiaId;
    this.opensDate = opensDate;
    this.closesDate = closesDate;
    this.isSticky = isSticky;
    this.question = question;
    this.answers = answers;
    this.totalVotes = totalVotes;
    this.isLiked = isLiked;
    this.myAnswer = myAnswer;
    this.shortUrls = shortUrls;
    this.numberOfLikes = numberOfLikes;
    this.numberOfComments = numberOfComments;
    this.numberOfShares = numberOfShares;
  }

  @Override
  public final String name() {
    return name;
  }

  @Override
  public final String image() {
    return image;
  }

  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  @Override
  public final java.util.Date opensDate() {
    return opensDate;
  }

  @Override
  public final java.util.Date closesDate() {
    return closesDate;
  }

  @Override
  public final Boolean isSticky() {
    return isSticky;
  }

  @Override
  public final String question() {
    return question;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonAnswers> answers() {
    return answers;
  }

  @Override
  public final Integer totalVotes() {
    return totalVotes;
  }

  @Override
  public final Boolean isLiked() {
    return isLiked;
  }

  @Override
  public final Integer myAnswer() {
    return myAnswer;
  }

  @Override
  public final TypeUriMap shortUrls() {
    return shortUrls;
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
    // Identity short-circuit. Otherwise only another ImmutableJsonPoll can be equal, so a
    // different JsonPoll implementation holding the same values compares unequal.
    if (this == another) return true;
    return another instanceof ImmutableJsonPoll
        && equalTo((ImmutableJsonPoll) another);
  }

  private boolean equalTo(ImmutableJsonPoll another) {
    // Compares field by field with Guava's null-tolerant Objects.equal. Two polls that both lack a
    // value, such as both having null answers, still match on that field.
    return Objects.equal(name, another.name)
        && Objects.equal(image, another.image)
        && Objects.equal(cyvitiaId, another.cyvitiaId)
        && Objects.equal(opensDate, another.opensDate)
        && Objects.equal(closesDate, another.closesDate)
        && Objects.equal(isSticky, another.isSticky)
        && Objects.equal(question, another.question)
        && Objects.equal(answers, another.answers)
        && Objects.equal(totalVotes, another.totalVotes)
        && Objects.equal(isLiked, another.isLiked)
        && Objects.equal(myAnswer, another.myAnswer)
        && Objects.equal(shortUrls, another.shortUrls)
        && Objects.equal(numberOfLikes, another.numberOfLikes)
        && Objects.equal(numberOfComments, another.numberOfComments)
        && Objects.equal(numberOfShares, another.numberOfShares);
  }

  @Override
  public final int hashCode() {
    // Starts at 31 and folds in each field as h * 17 + Arrays.hashCode of a one-element array.
    // That term is 31 plus the field's hashCode, or just 31 when the field is null. For example, a
    // null name turns 31 into 31*17+31 = 558. Int arithmetic wraps on overflow, and reordering
    // these lines changes every hash.
    int h = 31;
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    h = h * 17 + Arrays.hashCode(new Object[]{cyvitiaId});
    h = h * 17 + Arrays.hashCode(new Object[]{opensDate});
    h = h * 17 + Arrays.hashCode(new Object[]{closesDate});
    h = h * 17 + Arrays.hashCode(new Object[]{isSticky});
    h = h * 17 + Arrays.hashCode(new Object[]{question});
    h = h * 17 + Arrays.hashCode(new Object[]{answers});
    h = h * 17 + Arrays.hashCode(new Object[]{totalVotes});
    h = h * 17 + Arrays.hashCode(new Object[]{isLiked});
    h = h * 17 + Arrays.hashCode(new Object[]{myAnswer});
    h = h * 17 + Arrays.hashCode(new Object[]{shortUrls});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfLikes});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfComments});
    h = h * 17 + Arrays.hashCode(new Object[]{numberOfShares});
    return h;
  }

  @Override
  public final String toString() {
    // Labels the output JsonPoll rather than the class name. Because of omitNullValues, unset
    // attributes are left out, so a poll built with only a name prints as JsonPoll{name=...}.
    return MoreObjects.toStringHelper("JsonPoll")
        .omitNullValues()
        .add("name", name)
        .add("image", image)
        .add("cyvitiaId", cyvitiaId)
        .add("opensDate", opensDate)
        .add("closesDate", closesDate)
        .add("isSticky", isSticky)
        .add("question", question)
        .add("answers", answers)
        .add("totalVotes", totalVotes)
        .add("isLiked", isLiked)
        .add("myAnswer", myAnswer)
        .add("shortUrls", shortUrls)
        .add("numberOfLikes", numberOfLikes)
        .add("numberOfComments", numberOfComments)
        .add("numberOfShares", numberOfShares)
        .toString();
  }

  /**
   * Each call returns a fresh, empty builder, and nothing is shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable and unsynchronized. Its fields mirror the poll's, except that answers is gathered in a
   * list builder rather than held as a list.
   */
  public static final class Builder {
    private String name;
    private String image;
    private String cyvitiaId;
    private java.util.Date opensDate;
    private java.util.Date closesDate;
    private Boolean isSticky;
    private String question;
    /**
     * Stays null until the first addAnswers call; build relies on this to tell "no answers" from
     * "some answers".
     */
    private ImmutableList.Builder<JsonAdapter.JsonAnswers> answers = null;
    private Integer totalVotes;
    private Boolean isLiked;
    private Integer myAnswer;
    private TypeUriMap shortUrls;
    private Integer numberOfLikes;
    private Integer numberOfComments;
    private Integer numberOfShares;

    private Builder() {
    }

    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = cyvitiaId;
      return this;
    }

    public final Builder opensDate(java.util.Date opensDate) {
      this.opensDate = opensDate;
      return this;
    }

    public final Builder closesDate(java.util.Date closesDate) {
      this.closesDate = closesDate;
      return this;
    }

    public final Builder isSticky(Boolean isSticky) {
      this.isSticky = isSticky;
      return this;
    }

    public final Builder question(String question) {
      this.question = question;
      return this;
    }

    /**
     * Appends one answer and creates the list builder on first use, so answers appear in the built
     * list in call order. Guava's ImmutableList.Builder throws NullPointerException for a null
     * element. No method replaces or clears the answers collected so far.
     */
    public final Builder addAnswers(JsonAdapter.JsonAnswers answers) {
      ImmutableList.Builder<JsonAdapter.JsonAnswers> builder = this.answers;
      if (builder == null) {
        builder = this.answers = ImmutableList.builder();
      }
      builder.add(answers);
      return this;
    }

    public final Builder totalVotes(Integer totalVotes) {
      this.totalVotes = totalVotes;
      return this;
    }

    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    public final Builder myAnswer(Integer myAnswer) {
      this.myAnswer = myAnswer;
      return this;
    }

    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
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
     * Passes null for answers when addAnswers was never called, otherwise a new list of every
     * answer added so far. The builder keeps its state after building, so a second build gives an
     * equal poll. Later addAnswers calls extend only the lists built after them.
     */
    public final ImmutableJsonPoll build() {
      return new ImmutableJsonPoll(name, image, cyvitiaId, opensDate, closesDate, isSticky, question, answers == null ? null : answers.build(), totalVotes, isLiked, myAnswer, shortUrls, numberOfLikes, numberOfComments, numberOfShares);
    }
  }
}
