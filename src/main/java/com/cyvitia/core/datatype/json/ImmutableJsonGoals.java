package com.cyvitia.core.datatype.json;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;

import java.util.Arrays;

/**
 * Immutable value for goal figures. All three attributes are Strings and all are nullable, so no
 * numeric format is enforced.
 */
public final class ImmutableJsonGoals implements JsonAdapter.JsonGoals {
  private final String goalsFor;
  private final String goalsAgainst;
  private final String goalDifference;

  private ImmutableJsonGoals(
      String goalsFor,
      String goalsAgainst,
      String goalDifference) {
    this.goalsFor = goalsFor;
    this.goalsAgainst = goalsAgainst;
    this.goalDifference = goalDifference;
  }

  /**
   * @return The value of the {@code goalsFor} attribute
   */
  @Override
  public String goalsFor() {
    return goalsFor;
  }

  /**
   * @return The value of the {@code goalsAgainst} attribute
   */
  @Override
  public String goalsAgainst() {
    return goalsAgainst;
  }

  /**
   * @return The value of the {@code goalDifference} attribute
   */
  @Override
  public String goalDifference() {
    return goalDifference;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonGoals} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonGoals
        && equalTo((ImmutableJsonGoals) another);
  }

  /**
   * Every attribute is nullable, so each comparison goes through Objects.equal. Two instances with
   * all nulls are equal.
   */
  private boolean equalTo(ImmutableJsonGoals another) {
    return Objects.equal(goalsFor, another.goalsFor)
        && Objects.equal(goalsAgainst, another.goalsAgainst)
        && Objects.equal(goalDifference, another.goalDifference);
  }

  /**
   * Computes a hash code from attributes: {@code goalsFor}, {@code goalsAgainst}, {@code goalDifference}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Worked example: all three attributes null gives 31*17+31 = 558, then 558*17+31 = 9517, then
    // 9517*17+31 = 161820.
    int h = 31;
    h = h * 17 + Arrays.hashCode(new Object[]{ goalsFor });
    h = h * 17 + Arrays.hashCode(new Object[]{ goalsAgainst });
    h = h * 17 + Arrays.hashCode(new Object[]{ goalDifference });
    return h;
  }

  /**
   * Prints the immutable value {@code JsonGoals} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Prints all three attributes in field order, including nulls.
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonGoals");
    helper.omitNullValues();
    helper.add("goalsFor", goalsFor);
    helper.add("goalsAgainst", goalsAgainst);
    helper.add("goalDifference", goalDifference);
    return helper.toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonGoals ImmutableJsonGoals}.
   * <pre>
   * ImmutableJsonGoals.builder()
   *    .goalsFor(String | null) // nullable {@link JsonAdapter.JsonGoals#goalsFor() goalsFor}
   *    .goalsAgainst(String | null) // nullable {@link JsonAdapter.JsonGoals#goalsAgainst() goalsAgainst}
   *    .goalDifference(String | null) // nullable {@link JsonAdapter.JsonGoals#goalDifference() goalDifference}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonGoals builder
   */
  public static ImmutableJsonGoals.Builder builder() {
    return new ImmutableJsonGoals.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonGoals ImmutableJsonGoals}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * There are no init bits here, because nothing is required.
     */
    private String goalsFor;
    private String goalsAgainst;
    private String goalDifference;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonGoals#goalsFor() goalsFor} attribute.
     * @param goalsFor The value for goalsFor (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonGoals.Builder goalsFor(String goalsFor) {
      this.goalsFor = goalsFor;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonGoals#goalsAgainst() goalsAgainst} attribute.
     * @param goalsAgainst The value for goalsAgainst (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonGoals.Builder goalsAgainst(String goalsAgainst) {
      this.goalsAgainst = goalsAgainst;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonGoals#goalDifference() goalDifference} attribute.
     * @param goalDifference The value for goalDifference (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonGoals.Builder goalDifference(String goalDifference) {
      this.goalDifference = goalDifference;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonGoals ImmutableJsonGoals}.
     * @return An immutable instance of JsonGoals
     */
    public ImmutableJsonGoals build() {
      // Never throws. Unset attributes are passed on as null.
      return new ImmutableJsonGoals(goalsFor, goalsAgainst, goalDifference);
    }
  }
}
