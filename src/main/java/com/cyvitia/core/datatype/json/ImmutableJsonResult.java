package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.Date;
import java.util.List;

/**
 * Immutable value in which only resultId is required; every other attribute may be null.
 */
public final class ImmutableJsonResult implements JsonAdapter.JsonResult {
  private final long resultId;
  private final Date dateStart;
  private final String notes;
  private final String status;
  private final JsonAdapter.JsonResultLeague league;
  private final JsonAdapter.JsonMatchResult home;
  private final JsonAdapter.JsonMatchResult away;

  private ImmutableJsonResult(
      long resultId,
      Date dateStart,
      String notes,
      String status,
      JsonAdapter.JsonResultLeague league,
      JsonAdapter.JsonMatchResult home,
      JsonAdapter.JsonMatchResult away) {
    this.resultId = resultId;
    this.dateStart = dateStart;
    this.notes = notes;
    this.status = status;
    this.league = league;
    this.home = home;
    this.away = away;
  }

  /**
   * @return The value of the {@code resultId} attribute
   */
  @Override
  public final long resultId() {
    return resultId;
  }

  /**
   * @return The value of the {@code dateStart} attribute
   */
  @Override
  public final Date dateStart() {
    return dateStart;
  }

  /**
   * @return The value of the {@code notes} attribute
   */
  @Override
  public final String notes() {
    return notes;
  }

  /**
   * @return The value of the {@code status} attribute
   */
  @Override
  public final String status() {
    return status;
  }

  /**
   * @return The value of the {@code league} attribute
   */
  @Override
  public final JsonAdapter.JsonResultLeague league() {
    return league;
  }

  /**
   * @return The value of the {@code home} attribute
   */
  @Override
  public final JsonAdapter.JsonMatchResult home() {
    return home;
  }

  /**
   * @return The value of the {@code away} attribute
   */
  @Override
  public final JsonAdapter.JsonMatchResult away() {
    return away;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonResult} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonResult
        && equalTo((ImmutableJsonResult) another);
  }

  private boolean equalTo(ImmutableJsonResult another) {
    // resultId is a primitive and is compared with ==; every object field is compared null-safely.
    return resultId == another.resultId
        && Objects.equal(dateStart, another.dateStart)
        && Objects.equal(notes, another.notes)
        && Objects.equal(status, another.status)
        && Objects.equal(league, another.league)
        && Objects.equal(home, another.home)
        && Objects.equal(away, another.away);
  }

  /**
   * Computes a hash code from attributes: {@code resultId}, {@code dateStart}, {@code notes}, {@code status}, {@code league}, {@code home}, {@code away}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Longs.hashCode folds the 64-bit id into an int by XOR-ing its high and low halves.
    h = h * 17 + Longs.hashCode(resultId);
    // Relies on Date.hashCode, so it hashes the current state of that Date at the time of the
    // call.
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{dateStart});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{notes});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{status});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{league});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{home});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{away});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonResult} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonResult")
        .omitNullValues()
        .add("resultId", resultId)
        .add("dateStart", dateStart)
        .add("notes", notes)
        .add("status", status)
        .add("league", league)
        .add("home", home)
        .add("away", away)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonResult ImmutableJsonResult}.
   * @return A new ImmutableJsonResult builder
   */
  public static ImmutableJsonResult.Builder builder() {
    return new ImmutableJsonResult.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonResult ImmutableJsonResult}.
   */
  public static final class Builder {
    /**
     * Only resultId is tracked, because a primitive long defaults to 0 and that default cannot be
     * told apart from an explicit value.
     */
    private static final long INIT_BIT_RESULT_ID = 0x1L;
    private long initBits = 0x1;

    private long resultId;
    private Date dateStart;
    private String notes;
    private String status;
    private JsonAdapter.JsonResultLeague league;
    private JsonAdapter.JsonMatchResult home;
    private JsonAdapter.JsonMatchResult away;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#resultId() resultId} attribute.
     * @param resultId The value for resultId 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder resultId(long resultId) {
      this.resultId = resultId;
      // Once cleared, any id is accepted, including 0 or a negative value.
      initBits &= ~INIT_BIT_RESULT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#dateStart() dateStart} attribute.
     * @param dateStart The value for dateStart (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder dateStart(Date dateStart) {
      // The reference is stored as-is; a change to the caller's Date later shows up in the built
      // instance.
      this.dateStart = dateStart;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#notes() notes} attribute.
     * @param notes The value for notes (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#status() status} attribute.
     * @param status The value for status (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder status(String status) {
      this.status = status;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#league() league} attribute.
     * @param league The value for league (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder league(JsonAdapter.JsonResultLeague league) {
      this.league = league;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#home() home} attribute.
     * @param home The value for home (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder home(JsonAdapter.JsonMatchResult home) {
      this.home = home;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResult#away() away} attribute.
     * @param away The value for away (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResult.Builder away(JsonAdapter.JsonMatchResult away) {
      this.away = away;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonResult ImmutableJsonResult}.
     * @return An immutable instance of JsonResult
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonResult build() {
      // Throws only when resultId was never supplied; all nullable fields may remain unset.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonResult(
          resultId,
          dateStart,
          notes,
          status,
          league,
          home,
          away);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_RESULT_ID) != 0) attributes.add("resultId");
      return "Cannot build JsonResult, some of required attributes are not set " + attributes;
    }
  }
}
