package com.cyvitia.core.datatype.json;

import com.google.common.primitives.Longs;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable table row where order is required and every other attribute may be null.
 */
public final class ImmutableJsonTableEntry implements JsonAdapter.JsonTableEntry {
  private final long order;
  private final String teamId;
  private final String name;
  /**
   * Counts and points are held as strings and compared as strings, so "3" and "03" are different
   * values.
   */
  private final String played;
  private final String won;
  private final String drawn;
  private final String lost;
  private final String points;
  private final JsonAdapter.JsonGoals goals;

  private ImmutableJsonTableEntry(
      long order,
      String teamId,
      String name,
      String played,
      String won,
      String drawn,
      String lost,
      String points,
      JsonAdapter.JsonGoals goals) {
    this.order = order;
    this.teamId = teamId;
    this.name = name;
    this.played = played;
    this.won = won;
    this.drawn = drawn;
    this.lost = lost;
    this.points = points;
    this.goals = goals;
  }

  @Override
  public final long order() {
    return order;
  }

  @Override
  public final String teamId() {
    return teamId;
  }

  @Override
  public final String name() {
    return name;
  }

  @Override
  public final String played() {
    return played;
  }

  @Override
  public final String won() {
    return won;
  }

  @Override
  public final String drawn() {
    return drawn;
  }

  @Override
  public final String lost() {
    return lost;
  }

  @Override
  public final String points() {
    return points;
  }

  @Override
  public final JsonAdapter.JsonGoals goals() {
    return goals;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonTableEntry} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonTableEntry
        && equalTo((ImmutableJsonTableEntry) another);
  }

  private boolean equalTo(ImmutableJsonTableEntry another) {
    // order is a primitive compared by value; all other attributes use null-tolerant Objects.equal.
    return order == another.order
        && Objects.equal(teamId, another.teamId)
        && Objects.equal(name, another.name)
        && Objects.equal(played, another.played)
        && Objects.equal(won, another.won)
        && Objects.equal(drawn, another.drawn)
        && Objects.equal(lost, another.lost)
        && Objects.equal(points, another.points)
        && Objects.equal(goals, another.goals);
  }

  /**
   * Computes a hash code from attributes: {@code order}, {@code teamId}, {@code name}, {@code played}, {@code won}, {@code drawn}, {@code lost}, {@code points}, {@code goals}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // order goes through Longs.hashCode to become an int hash before the string and goals attributes are
    // folded in with factor 17.
    int h = Longs.hashCode(order) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{teamId});
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    h = h * 17 + Arrays.hashCode(new Object[]{played});
    h = h * 17 + Arrays.hashCode(new Object[]{won});
    h = h * 17 + Arrays.hashCode(new Object[]{drawn});
    h = h * 17 + Arrays.hashCode(new Object[]{lost});
    h = h * 17 + Arrays.hashCode(new Object[]{points});
    h = h * 17 + Arrays.hashCode(new Object[]{goals});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonTableEntry} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("JsonTableEntry");
    // leave out null attributes
    helper.omitNullValues();
    // Null attributes are left out of the text, but order always prints because it is a primitive.
    return helper
        .add("order", order)
        .add("teamId", teamId)
        .add("name", name)
        .add("played", played)
        .add("won", won)
        .add("drawn", drawn)
        .add("lost", lost)
        .add("points", points)
        .add("goals", goals)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonTableEntry ImmutableJsonTableEntry}.
   * @return A new ImmutableJsonTableEntry builder
   */
  public static ImmutableJsonTableEntry.Builder builder() {
    return new ImmutableJsonTableEntry.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonTableEntry ImmutableJsonTableEntry}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    /**
     * Bit 0x1 records whether order was set; without it a default order of 0 could not be told
     * from a missing one.
     */
    private long initBits = 0x1;

    private long order;
    private String teamId;
    private String name;
    private String played;
    private String won;
    private String drawn;
    private String lost;
    private String points;
    private JsonAdapter.JsonGoals goals;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#order() order} attribute.
     * @param order The value for order 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder order(long order) {
      // Any long is accepted, including zero or negative; only the fact that it was set is checked
      // at build.
      this.order = order;
      initBits &= ~0x1;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#teamId() teamId} attribute.
     * @param teamId The value for teamId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder teamId(String teamId) {
      this.teamId = teamId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#played() played} attribute.
     * @param played The value for played (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder played(String played) {
      this.played = played;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#won() won} attribute.
     * @param won The value for won (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder won(String won) {
      this.won = won;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#drawn() drawn} attribute.
     * @param drawn The value for drawn (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder drawn(String drawn) {
      this.drawn = drawn;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#lost() lost} attribute.
     * @param lost The value for lost (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder lost(String lost) {
      this.lost = lost;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#points() points} attribute.
     * @param points The value for points (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder points(String points) {
      this.points = points;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonTableEntry#goals() goals} attribute.
     * @param goals The value for goals (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder goals(JsonAdapter.JsonGoals goals) {
      this.goals = goals;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonTableEntry ImmutableJsonTableEntry}.
     * @return An immutable instance of JsonTableEntry
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonTableEntry build() {
      // Throws when order was never set, even if all the optional attributes were.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonTableEntry(
          order,
          teamId,
          name,
          played,
          won,
          drawn,
          lost,
          points,
          goals);
    }

    /**
     * The only attribute that can be missing is order, so the message lists "[order]" or nothing.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1) != 0) attributes.add("order");
      return "Cannot build JsonTableEntry, some of required attributes are not set " + attributes;
    }
  }
}
