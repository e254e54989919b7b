package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value for a league entry. Only leagueId is guaranteed non-null, because the builder
 * enforces it; every other attribute may be null.
 */
public final class ImmutableJsonLeagueEntry implements JsonAdapter.JsonLeagueEntry {
  private final Date end;
  private final Date start;
  private final String name;
  private final String leagueId;
  private final Boolean isMainLeague;

  /**
   * Private so that instances come only from Builder.build(), which has already checked that
   * leagueId is set and non-null.
   */
  private ImmutableJsonLeagueEntry(
      Date end,
      Date start,
      String name,
      String leagueId,
      Boolean isMainLeague) {
    this.end = end;
    this.start = start;
    this.name = name;
    this.leagueId = leagueId;
    this.isMainLeague = isMainLeague;
  }

  /**
   * @return The value of the {@code end} attribute
   */
  @Override
  public final Date end() {
    return end;
  }

  /**
   * @return The value of the {@code start} attribute
   */
  @Override
  public final Date start() {
    return start;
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
  public final String leagueId() {
    return leagueId;
  }

  /**
   * @return The value of the {@code isMainLeague} attribute
   */
  @Override
  public final Boolean isMainLeague() {
    return isMainLeague;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLeagueEntry} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLeagueEntry
        && equalTo((ImmutableJsonLeagueEntry) another);
  }

  /**
   * leagueId is compared with a direct equals() call because it can never be null here. The other
   * attributes go through Objects.equal so that two nulls compare as equal.
   */
  private boolean equalTo(ImmutableJsonLeagueEntry another) {
    return Objects.equal(end, another.end)
        && Objects.equal(start, another.start)
        && Objects.equal(name, another.name)
        && leagueId.equals(another.leagueId)
        && Objects.equal(isMainLeague, another.isMainLeague);
  }

  /**
   * Computes a hash code from attributes: {@code end}, {@code start}, {@code name}, {@code leagueId}, {@code isMainLeague}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // 527 is 17 * 31. For a single element, Arrays.hashCode gives 31 + element hash, or 31 when
    // the element is null. With end null, h is 527 + 31 = 558 after this step. Each later
    // attribute multiplies by 17 and adds its own hash, so the result depends on attribute order.
    int h = 527;
    h += Arrays.hashCode(new Object[]{end});
    h = h * 17 + Arrays.hashCode(new Object[]{start});
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    // leagueId.hashCode() is called directly, which relies on the same non-null rule that equalTo
    // uses.
    h = h * 17 + leagueId.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{isMainLeague});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLeagueEntry} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // omitNullValues drops unset optional attributes from the output, so leagueId is the only
    // attribute that always appears.
    return MoreObjects.toStringHelper("JsonLeagueEntry")
        .omitNullValues()
        .add("end", end)
        .add("start", start)
        .add("name", name)
        .add("leagueId", leagueId)
        .add("isMainLeague", isMainLeague)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLeagueEntry ImmutableJsonLeagueEntry}.
   * @return A new ImmutableJsonLeagueEntry builder
   */
  public static ImmutableJsonLeagueEntry.Builder builder() {
    return new ImmutableJsonLeagueEntry.Builder();
  }

  /**
   * Builds instances of {@link JsonAdapter.JsonLeagueEntry JsonLeagueEntry}.
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit. A set bit in initBits means that attribute has not
     * been given yet.
     */
    private static final long INIT_BIT_LEAGUE_ID = 0x1L;
    /**
     * Starts with the leagueId bit set, so build() fails until leagueId(...) has been called.
     */
    private long initBits = 0x1L;

    private Date end;
    private Date start;
    private String name;
    private String leagueId;
    private Boolean isMainLeague;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueEntry#end() end} attribute.
     * @param end The value for end
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder end(Date end) {
      this.end = end;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueEntry#start() start} attribute.
     * @param start The value for start
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder start(Date start) {
      this.start = start;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueEntry#name() name} attribute.
     * @param name The value for name
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueEntry#leagueId() leagueId} attribute.
     * @param leagueId The value for leagueId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder leagueId(String leagueId) {
      // Rejects null at once with a NullPointerException naming "leagueId". The bit is cleared
      // only after the check passes, so a failed call leaves leagueId counted as missing.
      this.leagueId = Preconditions.checkNotNull(leagueId, "leagueId");
      initBits &= ~INIT_BIT_LEAGUE_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeagueEntry#isMainLeague() isMainLeague} attribute.
     * @param isMainLeague The value for isMainLeague
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder isMainLeague(Boolean isMainLeague) {
      this.isMainLeague = isMainLeague;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLeagueEntry ImmutableJsonLeagueEntry}.
     * @return An immutable instance of JsonLeagueEntry
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLeagueEntry build() {
      // Any remaining bit means a required attribute was never set. The exception message lists
      // each missing attribute by name.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLeagueEntry(end, start, name, leagueId, isMainLeague);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LEAGUE_ID) != 0) attributes.add("leagueId");
      return "Cannot build JsonLeagueEntry, some of required attributes are not set " + attributes;
    }
  }
}
