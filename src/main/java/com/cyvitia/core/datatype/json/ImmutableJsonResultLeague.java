package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.List;

/**
 * Immutable value with a required leagueId and an optional, nullable name.
 */
public final class ImmutableJsonResultLeague implements JsonAdapter.JsonResultLeague {
  private final String name;
  private final long leagueId;

  private ImmutableJsonResultLeague(String name, long leagueId) {
    this.name = name;
    this.leagueId = leagueId;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code leagueId} attribute
   */
  @Override
  public final long leagueId() {
    return leagueId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonResultLeague} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonResultLeague
        && equalTo((ImmutableJsonResultLeague) another);
  }

  private boolean equalTo(ImmutableJsonResultLeague another) {
    // name is compared null-safely; leagueId is compared by value.
    return Objects.equal(name, another.name)
        && leagueId == another.leagueId;
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code leagueId}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // A null name contributes 31 through the array hash instead of throwing.
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{name});
    h = h * 17 + Longs.hashCode(leagueId);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonResultLeague} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonResultLeague")
        .omitNullValues()
        .add("name", name)
        .add("leagueId", leagueId)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonResultLeague ImmutableJsonResultLeague}.
   * @return A new ImmutableJsonResultLeague builder
   */
  public static ImmutableJsonResultLeague.Builder builder() {
    return new ImmutableJsonResultLeague.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonResultLeague ImmutableJsonResultLeague}.
   */
  public static final class Builder {
    /**
     * leagueId is required because its primitive default of 0 would otherwise pass silently.
     */
    private static final long INIT_BIT_LEAGUE_ID = 0x1L;
    private long initBits = 0x1;

    private String name;
    private long leagueId;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResultLeague#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResultLeague.Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonResultLeague#leagueId() leagueId} attribute.
     * @param leagueId The value for leagueId 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonResultLeague.Builder leagueId(long leagueId) {
      this.leagueId = leagueId;
      // Clearing the bit marks leagueId as set, so an explicit 0 counts as a valid value.
      initBits &= ~INIT_BIT_LEAGUE_ID;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonResultLeague ImmutableJsonResultLeague}.
     * @return An immutable instance of JsonResultLeague
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonResultLeague build() {
      // Fails when leagueId() was never called; name alone is not enough to build.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonResultLeague(name, leagueId);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LEAGUE_ID) != 0) attributes.add("leagueId");
      return "Cannot build JsonResultLeague, some of required attributes are not set " + attributes;
    }
  }
}
