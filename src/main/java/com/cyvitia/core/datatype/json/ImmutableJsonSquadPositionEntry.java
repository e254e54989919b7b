package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

/**
 * Immutable value with no required attributes; position may be null and players is null unless at
 * least one player was added.
 */
public final class ImmutableJsonSquadPositionEntry implements JsonAdapter.JsonSquadPositionEntry {
  private final String position;
  private final ImmutableList<JsonAdapter.JsonPlayer> players;

  private ImmutableJsonSquadPositionEntry(
      String position,
      ImmutableList<JsonAdapter.JsonPlayer> players) {
    this.position = position;
    this.players = players;
  }

  @Override
  public final String position() {
    return position;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonPlayer> players() {
    return players;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonSquadPositionEntry} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonSquadPositionEntry
        && equalTo((ImmutableJsonSquadPositionEntry) another);
  }

  /**
   * A null players list and an empty one compare unequal.
   */
  private boolean equalTo(ImmutableJsonSquadPositionEntry another) {
    return Objects.equal(position, another.position)
        && Objects.equal(players, another.players);
  }

  /**
   * Computes a hash code from attributes: {@code position}, {@code players}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Both attributes may be null, so each is hashed inside a one-element array.
    int h = Arrays.hashCode(new Object[]{position}) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{players});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonSquadPositionEntry} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonSquadPositionEntry");
    // leave out null attributes
    helper.omitNullValues();
    return helper
        .add("position", position)
        .add("players", players)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonSquadPositionEntry ImmutableJsonSquadPositionEntry}.
   * @return A new ImmutableJsonSquadPositionEntry builder
   */
  public static ImmutableJsonSquadPositionEntry.Builder builder() {
    return new ImmutableJsonSquadPositionEntry.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonSquadPositionEntry ImmutableJsonSquadPositionEntry}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {

    private String position;
    private ImmutableList.Builder<JsonAdapter.JsonPlayer> players;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonSquadPositionEntry#position() position} attribute.
     * @param position The value for position (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder position(String position) {
      this.position = position;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonSquadPositionEntry#players() players} list.
     * @param element A players element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addPlayers(JsonAdapter.JsonPlayer element) {
      // The list builder is created lazily so a builder with no players added yields null, not an
      // empty list.
      if (players == null) {
        this.players = ImmutableList.builder();
      }
      players.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonSquadPositionEntry ImmutableJsonSquadPositionEntry}.
     * @return An immutable instance of JsonSquadPositionEntry
     */
    public final ImmutableJsonSquadPositionEntry build() {
      // No required attributes, so build never throws.
      return new ImmutableJsonSquadPositionEntry(
          position,
          players == null ? null : players.build());
    }
  }
}
