package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value for a poll entry. Only latestDate and latestType are guaranteed non-null,
 * because the builder refuses to build without them; every other attribute may be null.
 */
public final class ImmutableJsonLatestPoll
    implements JsonAdapter.JsonLatestPoll {
  private final Date latestDate;
  private final JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
  private final String name;
  private final String image;
  private final String cyvitiaId;
  private final Date opensDate;
  private final Date closesDate;
  private final Boolean isSticky;
  private final String question;
  private final ImmutableList<JsonAdapter.JsonAnswers> answers;
  private final Integer totalVotes;
  private final Boolean isLiked;
  private final Integer myAnswer;
  private final TypeUriMap shortUrls;
  private final Integer numberOfLikes;
  private final Integer numberOfComments;
  private final Integer numberOfShares;

  /**
   * Stores the arguments as given. Only the Builder calls this, after build() has checked that the
   * required attributes are set.
   */
  private ImmutableJsonLatestPoll(
      Date latestDate,
      JsonAdapter.JsonLatestStreamEntry.TYPE latestType,
      String name,
      String image,
      String cyvitiaId,
      Date opensDate,
      Date closesDate,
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
    this.latestDate = latestDate;
    this.latestType = latestType;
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

  /**
   * @return The value of the {@code latestDate} attribute
   */
  @Override
  public final Date latestDate() {
    return latestDate;
  }

  /**
   * @return The value of the {@code latestType} attribute
   */
  @Override
  public final JsonAdapter.JsonLatestStreamEntry.TYPE latestType() {
    return latestType;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * @return The value of the {@code opensDate} attribute
   */
  @Override
  public final Date opensDate() {
    return opensDate;
  }

  /**
   * @return The value of the {@code closesDate} attribute
   */
  @Override
  public final Date closesDate() {
    return closesDate;
  }

  /**
   * @return The value of the {@code isSticky} attribute
   */
  @Override
  public final Boolean isSticky() {
    return isSticky;
  }

  /**
   * @return The value of the {@code question} attribute
   */
  @Override
  public final String question() {
    return question;
  }

  /**
   * @return The value of the {@code answers} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonAnswers> answers() {
    // Returns null, not an empty list, when addAnswers was never called on the builder.
    return answers;
  }

  /**
   * @return The value of the {@code totalVotes} attribute
   */
  @Override
  public final Integer totalVotes() {
    return totalVotes;
  }

  /**
   * @return The value of the {@code isLiked} attribute
   */
  @Override
  public final Boolean isLiked() {
    return isLiked;
  }

  /**
   * @return The value of the {@code myAnswer} attribute
   */
  @Override
  public final Integer myAnswer() {
    return myAnswer;
  }

  /**
   * @return The value of the {@code shortUrls} attribute
   */
  @Override
  public final TypeUriMap shortUrls() {
    return shortUrls;
  }

  /**
   * @return The value of the {@code numberOfLikes} attribute
   */
  @Override
  public final Integer numberOfLikes() {
    return numberOfLikes;
  }

  /**
   * @return The value of the {@code numberOfComments} attribute
   */
  @Override
  public final Integer numberOfComments() {
    return numberOfComments;
  }

  /**
   * @return The value of the {@code numberOfShares} attribute
   */
  @Override
  public final Integer numberOfShares() {
    return numberOfShares;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLatestPoll} that have equal attribute values.
   * @return {@code true} if {@code this == other}
   */
  @Override
  public final boolean equals(Object object) {
    if (this == object) return true;
    return object instanceof ImmutableJsonLatestPoll
        && equalTo((ImmutableJsonLatestPoll) object);
  }

  /**
   * latestDate and latestType are compared with a direct equals call because the builder
   * guarantees they are non-null. The nullable attributes go through Objects.equal, so two nulls
   * count as equal.
   */
  private boolean equalTo(ImmutableJsonLatestPoll other) {
    return latestDate.equals(other.latestDate)
        && latestType.equals(other.latestType)
        && Objects.equal(name, other.name)
        && Objects.equal(image, other.image)
        && Objects.equal(cyvitiaId, other.cyvitiaId)
        && Objects.equal(opensDate, other.opensDate)
        && Objects.equal(closesDate, other.closesDate)
        && Objects.equal(isSticky, other.isSticky)
        && Objects.equal(question, other.question)
        && Objects.equal(answers, other.answers)
        && Objects.equal(totalVotes, other.totalVotes)
        && Objects.equal(isLiked, other.isLiked)
        && Objects.equal(myAnswer, other.myAnswer)
        && Objects.equal(shortUrls, other.shortUrls)
        && Objects.equal(numberOfLikes, other.numberOfLikes)
        && Objects.equal(numberOfComments, other.numberOfComments)
        && Objects.equal(numberOfShares, other.numberOfShares);
  }

  /**
   * Computes a hash code from attributes: {@code latestDate}, {@code latestType}, {@code name}, {@code image}, {@code cyvitiaId}, {@code opensDate}, {@code closesDate}, {@code isSticky}, {@code question}, {@code answers}, {@code totalVotes}, {@code isLiked}, {@code myAnswer}, {@code shortUrls}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each step multiplies by 17 and adds the next attribute's hash, so the order of attributes
    // matters. int overflow simply wraps around.
    int h = 31;
    h = h * 17 + latestDate.hashCode();
    h = h * 17 + latestType.hashCode();
    // Arrays.hashCode on a one-element array is null-tolerant: it gives 31 for null and 31 +
    // x.hashCode() otherwise.
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    h = h * 17 + Arrays.hashCode(new Object[]{cyvitiaId});
    h = h * 17 + Arrays.hashCode(new Object[]{opensDate});
    h = h * 17 + Arrays.hashCode(new Object[]{closesDate});
    h = h * 17 + Arrays.hashCode(new Object[]{isSticky});
    h = h * 17 + Arrays.hashCode(new Object[]{question});
    // This hashes the list itself. A null list contributes 31, which differs from an empty list's
    // contribution of 32 (31 + 1).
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

  /**
   * Prints the immutable value {@code JsonLatestPoll} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonLatestPoll");
    // Null attributes are left out of the printed form, so an unset optional field leaves no trace
    // in the output.
    helper.omitNullValues();
    return helper
        .add("latestDate", latestDate)
        .add("latestType", latestType)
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
   * Creates a builder for {@link ImmutableJsonLatestPoll ImmutableJsonLatestPoll}.
   * <pre>
   * ImmutableJsonLatestPoll.builder()
   *    .latestDate(java.util.Date) // required {@link JsonAdapter.JsonLatestPoll#latestDate() latestDate}
   *    .latestType(TYPE) // required {@link JsonAdapter.JsonLatestPoll#latestType() latestType}
   *    .name(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPoll#name() name}
   *    .image(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPoll#image() image}
   *    .cyvitiaId(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPoll#cyvitiaId() cyvitiaId}
   *    .opensDate(@Nullable java.util.Date) // nullable {@link JsonAdapter.JsonLatestPoll#opensDate() opensDate}
   *    .closesDate(@Nullable java.util.Date) // nullable {@link JsonAdapter.JsonLatestPoll#closesDate() closesDate}
   *    .isSticky(Boolean | null) // nullable {@link JsonAdapter.JsonLatestPoll#isSticky() isSticky}
   *    .question(@Nullable String) // nullable {@link JsonAdapter.JsonLatestPoll#question() question}
   *    .addAnswers(com.cyvitia.core.datatype.json.JsonAdapter.JsonAnswers) // {@link JsonAdapter.JsonLatestPoll#answers() answers} elements
   *    .totalVotes(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPoll#totalVotes() totalVotes}
   *    .isLiked(@Nullable Boolean) // nullable {@link JsonAdapter.JsonLatestPoll#isLiked() isLiked}
   *    .myAnswer(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPoll#myAnswer() myAnswer}
   *    .shortUrls(@Nullable com.cyvitia.core.storage.dbmodel.TypeUriMap) // nullable {@link JsonAdapter.JsonLatestPoll#shortUrls() shortUrls}
   *    .numberOfLikes(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPoll#numberOfLikes() numberOfLikes}
   *    .numberOfComments(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPoll#numberOfComments() numberOfComments}
   *    .numberOfShares(@Nullable Integer) // nullable {@link JsonAdapter.JsonLatestPoll#numberOfShares() numberOfShares}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonLatestPoll builder
   */
  public static ImmutableJsonLatestPoll.Builder builder() {
    return new ImmutableJsonLatestPoll.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestPoll ImmutableJsonLatestPoll}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit. A bit stays set until its setter has run.
     */
    private static final long INIT_BIT_LATEST_DATE = 0x1L;
    private static final long INIT_BIT_LATEST_TYPE = 0x2L;
    /**
     * Starts as 0x3 (both bits set). Setting latestDate clears 0x1, leaving 0x2; build() succeeds
     * only once this reaches 0.
     */
    private long initBits = 0x3L;

    private Date latestDate;
    private JsonAdapter.JsonLatestStreamEntry.TYPE latestType;
    private String name;
    private String image;
    private String cyvitiaId;
    private Date opensDate;
    private Date closesDate;
    private Boolean isSticky;
    private String question;
    private ImmutableList.Builder<JsonAdapter.JsonAnswers> answers;
    private Integer totalVotes;
    private Boolean isLiked;
    private Integer myAnswer;
    private TypeUriMap shortUrls;
    private Integer numberOfLikes;
    private Integer numberOfComments;
    private Integer numberOfShares;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#latestDate() latestDate} attribute.
     * @param latestDate The value for latestDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestDate(Date latestDate) {
      // Fails fast with a NullPointerException at the setter, so a null never reaches build(). The
      // bit is cleared only after the check passes.
      this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
      initBits &= ~INIT_BIT_LATEST_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#latestType() latestType} attribute.
     * @param latestType The value for latestType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestType(JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
      this.latestType = Preconditions.checkNotNull(latestType, "latestType");
      initBits &= ~INIT_BIT_LATEST_TYPE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#image() image} attribute.
     * @param image The value for image (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = cyvitiaId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#opensDate() opensDate} attribute.
     * @param opensDate The value for opensDate (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder opensDate(Date opensDate) {
      this.opensDate = opensDate;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#closesDate() closesDate} attribute.
     * @param closesDate The value for closesDate (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder closesDate(Date closesDate) {
      this.closesDate = closesDate;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#isSticky() isSticky} attribute.
     * @param isSticky The value for isSticky (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isSticky(Boolean isSticky) {
      this.isSticky = isSticky;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#question() question} attribute.
     * @param question The value for question (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder question(String question) {
      this.question = question;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonLatestPoll#answers() answers} list.
     * @param element A answers element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addAnswers(JsonAdapter.JsonAnswers element) {
      // The list builder is created lazily. The null/non-null state of this field is what lets
      // build() tell "no answers added" apart from an empty list.
      if (this.answers == null) {
        this.answers = ImmutableList.builder();
      }
      // Elements are appended in call order, and duplicates are kept.
      this.answers.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#totalVotes() totalVotes} attribute.
     * @param totalVotes The value for totalVotes (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder totalVotes(Integer totalVotes) {
      this.totalVotes = totalVotes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#isLiked() isLiked} attribute.
     * @param isLiked The value for isLiked (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isLiked(Boolean isLiked) {
      this.isLiked = isLiked;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#myAnswer() myAnswer} attribute.
     * @param myAnswer The value for myAnswer (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder myAnswer(Integer myAnswer) {
      this.myAnswer = myAnswer;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = shortUrls;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#numberOfLikes() numberOfLikes} attribute.
     * @param numberOfLikes The value for numberOfLikes (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfLikes(Integer numberOfLikes) {
      this.numberOfLikes = numberOfLikes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#numberOfComments() numberOfComments} attribute.
     * @param numberOfComments The value for numberOfComments (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfComments(Integer numberOfComments) {
      this.numberOfComments = numberOfComments;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestPoll#numberOfShares() numberOfShares} attribute.
     * @param numberOfShares The value for numberOfShares (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder numberOfShares(Integer numberOfShares) {
      this.numberOfShares = numberOfShares;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestPoll ImmutableJsonLatestPoll}.
     * @return An immutable instance of JsonLatestPoll
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestPoll build() {
      // Any leftover bit means a required setter was never called. Building without it would break
      // the non-null assumptions in equalTo and hashCode.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestPoll(
          latestDate,
          latestType,
          name,
          image,
          cyvitiaId,
          opensDate,
          closesDate,
          isSticky,
          question,
          answers == null ? null : answers.build(),
          totalVotes,
          isLiked,
          myAnswer,
          shortUrls,
          numberOfLikes,
          numberOfComments,
          numberOfShares);
    }

    /**
     * Lists only the attributes whose bits are still set. For example, with initBits == 0x2 the
     * message ends with [latestType].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
      if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
      return "Cannot build JsonLatestPoll, some of required attributes are not set " + attributes;
    }
  }
}
