package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Immutable value whose four attributes are all optional; period and time are boxed Longs so that
 * they can be absent.
 */
public final class ImmutableJsonScorer implements JsonAdapter.JsonScorer {
  private final Long period;
  private final Long time;
  private final String playerName;
  private final String type;

  private ImmutableJsonScorer(
      Long period,
      Long time,
      String playerName,
      String type) {
    this.period = period;
    this.time = time;
    this.playerName = playerName;
    this.type = type;
  }

  /**
   * @return The value of the {@code period} attribute
   */
  @Override
  public final Long period() {
    return period;
  }

  /**
   * @return The value of the {@code time} attribute
   */
  @Override
  public final Long time() {
    return time;
  }

  /**
   * @return The value of the {@code playerName} attribute
   */
  @Override
  public final String playerName() {
    return playerName;
  }

  /**
   * @return The value of the {@code type} attribute
   */
  @Override
  public final String type() {
    return type;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonScorer} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonScorer
        && equalTo((ImmutableJsonScorer) another);
  }

  private boolean equalTo(ImmutableJsonScorer another) {
    // Null-safe equality, so a scorer with no time equals only another scorer with no time.
    return Objects.equal(period, another.period)
        && Objects.equal(time, another.time)
        && Objects.equal(playerName, another.playerName)
        && Objects.equal(type, another.type);
  }

  /**
   * Computes a hash code from attributes: {@code period}, {@code time}, {@code playerName}, {@code type}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Boxed Longs hash through the array wrapper, which maps null to 31 instead of throwing.
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{period});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{time});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{playerName});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{type});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonScorer} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonScorer")
        .omitNullValues()
        .add("period", period)
        .add("time", time)
        .add("playerName", playerName)
        .add("type", type)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonScorer ImmutableJsonScorer}.
   * @return A new ImmutableJsonScorer builder
   */
  public static ImmutableJsonScorer.Builder builder() {
    return new ImmutableJsonScorer.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonScorer ImmutableJsonScorer}.
   */
  public static final class Builder {
    /**
     * No required bits here: every field may stay null.
     */
    private Long period;
    private Long time;
    private String playerName;
    private String type;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonScorer#period() period} attribute.
     * @param period The value for period (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonScorer.Builder period(Long period) {
      this.period = period;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonScorer#time() time} attribute.
     * @param time The value for time (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonScorer.Builder time(Long time) {
      this.time = time;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonScorer#playerName() playerName} attribute.
     * @param playerName The value for playerName (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonScorer.Builder playerName(String playerName) {
      this.playerName = playerName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonScorer#type() type} attribute.
     * @param type The value for type (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonScorer.Builder type(String type) {
      this.type = type;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonScorer ImmutableJsonScorer}.
     * @return An immutable instance of JsonScorer
     */
    public final ImmutableJsonScorer build() {
      // Always succeeds and passes along whatever was set, nulls included.
      return new ImmutableJsonScorer(period, time, playerName, type);
    }
  }
}
