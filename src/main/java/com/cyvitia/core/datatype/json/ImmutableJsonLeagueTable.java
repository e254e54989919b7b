package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Date;

/**
 * Immutable league table in which every attribute is optional. Because of this, the builder keeps
 * no initBits and build() never throws.
 */
public final class ImmutableJsonLeagueTable implements JsonAdapter.JsonLeagueTable {
  private final JsonAdapter.JsonLeague league;
  private final JsonAdapter.JsonSport sport;
  private final ImmutableList<JsonAdapter.JsonTableEntry> tables;
  private final Date time;
  private final String cyvitiaTableId;

  private ImmutableJsonLeagueTable(
      JsonAdapter.JsonLeague league,
      JsonAdapter.JsonSport sport,
      ImmutableList<JsonAdapter.JsonTableEntry> tables,
      Date time,
      String cyvitiaTableId) {
    this.league = league;
    this.sport = sport;
    this.tables = tables;
    this.time = time;
    this.cyvitiaTableId = cyvitiaTableId;
  }

  /**
   * @return The value of the {@code league} attribute
   */
  @Override
  public final JsonAdapter.JsonLeague league() {
    return league;
  }

  /**
   * @return The value of the {@code sport} attribute
   */
  @Override
  public final JsonAdapter.JsonSport sport() {
    return sport;
  }

  /**
   * @return The value of the {@code tables} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonTableEntry> tables() {
    return tables;
  }

  /**
   * @return The value of the {@code time} attribute
   */
  @Override
  public final Date time() {
    return time;
  }

  /**
   * @return The value of the {@code cyvitiaTableId} attribute
   */
  @Override
  public final String cyvitiaTableId() {
    return cyvitiaTableId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLeagueTable} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLeagueTable
        && equalTo((ImmutableJsonLeagueTable) another);
  }

  private boolean equalTo(ImmutableJsonLeagueTable another) {
    return Objects.equal(league, another.league)
        && Objects.equal(sport, another.sport)
        && Objects.equal(tables, another.tables)
        && Objects.equal(time, another.time)
        && Objects.equal(cyvitiaTableId, another.cyvitiaTableId);
  }

  /**
   * Computes a hash code from attributes: {@code league}, {@code sport}, {@code tables}, {@code time}, {@code cyvitiaTableId}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 527;
    h += Arrays.hashCode(new Object[]{league});
    h = h * 17 + Arrays.hashCode(new Object[]{sport});
    h = h * 17 + Arrays.hashCode(new Object[]{tables});
    h = h * 17 + Arrays.hashCode(new Object[]{time});
    h = h * 17 + Arrays.hashCode(new Object[]{cyvitiaTableId});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLeagueTable} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonLeagueTable")
        .omitNullValues()
        .add("league", league)
        .add("sport", sport)
        .add("tables", tables)
        .add("time", time)
        .add("cyvitiaTableId", cyvitiaTableId)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLeagueTable ImmutableJsonLeagueTable}.
   * @return A new ImmutableJsonLeagueTable builder
   */
  public static ImmutableJsonLeagueTable.Builder builder() {
    return new ImmutableJsonLeagueTable.Builder();
  }

  /**
   * Builds instances of {@link JsonAdapter.JsonLeagueTable JsonLeagueTable}.
   */
  public static final class Builder {
    private JsonAdapter.JsonLeague league;
    private JsonAdapter.JsonSport sport;
    /**
     * Stays null until the first addTables call. A table built without any addTables call
     * therefore has tables() == null, not an empty list, and the two do not compare as equal.
     */
    private ImmutableList.Builder<JsonAdapter.JsonTableEntry> tables = null;
    private Date time;
    private String cyvitiaTableId;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueTable#league() league} attribute.
     * @param league The value for league
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder league(JsonAdapter.JsonLeague league) {
      this.league = league;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueTable#sport() sport} attribute.
     * @param sport The value for sport
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder sport(JsonAdapter.JsonSport sport) {
      this.sport = sport;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonLeagueTable#tables() tables} list.
     * @param element A tables element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addTables(JsonAdapter.JsonTableEntry element) {
      // The list builder is created lazily on the first element. This is what keeps "no elements
      // added" distinguishable as null.
      if (this.tables == null) {
        this.tables = ImmutableList.builder();
      }
      // ImmutableList.Builder rejects null elements with a NullPointerException.
      this.tables.add(element);
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueTable#time() time} attribute.
     * @param time The value for time
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder time(Date time) {
      this.time = time;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueTable#cyvitiaTableId() cyvitiaTableId} attribute.
     * @param cyvitiaTableId The value for cyvitiaTableId
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaTableId(String cyvitiaTableId) {
      this.cyvitiaTableId = cyvitiaTableId;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLeagueTable ImmutableJsonLeagueTable}.
     * @return An immutable instance of JsonLeagueTable
     */
    public final ImmutableJsonLeagueTable build() {
      // Each build() takes a snapshot of the elements added so far. Elements added afterwards do
      // not affect tables that were already built.
      return new ImmutableJsonLeagueTable(league, sport, tables == null ? null : tables.build(), time, cyvitiaTableId);
    }
  }
}
