package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;
import java.util.Date;

/**
 * Immutable value with four optional attributes; every field may be null and build never fails.
 */
public final class ImmutableJsonShortEvent implements JsonAdapter.JsonShortEvent {
  private final String cyvitiaId;
  /**
   * The Date objects are stored and returned as given, so a caller changing one later changes what
   * this value holds and reports.
   */
  private final Date opens;
  private final Date ends;
  private final Date starts;

  private ImmutableJsonShortEvent(String cyvitiaId, Date opens, Date ends, Date starts) {
    this.cyvitiaId = cyvitiaId;
    this.opens = opens;
    this.ends = ends;
    this.starts = starts;
  }

  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  @Override
  public final Date opens() {
    return opens;
  }

  @Override
  public final Date ends() {
    return ends;
  }

  @Override
  public final Date starts() {
    return starts;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonShortEvent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonShortEvent
        && equalTo((ImmutableJsonShortEvent) another);
  }

  /**
   * Every attribute may be null, so all comparisons use the null-tolerant Objects.equal.
   */
  private boolean equalTo(ImmutableJsonShortEvent another) {
    return Objects.equal(cyvitiaId, another.cyvitiaId)
        && Objects.equal(opens, another.opens)
        && Objects.equal(ends, another.ends)
        && Objects.equal(starts, another.starts);
  }

  /**
   * Computes a hash code from attributes: {@code cyvitiaId}, {@code opens}, {@code ends}, {@code starts}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each attribute is wrapped in a one-element array so a null one still hashes; the 527 seed
    // and factor 17 fix the order in which attributes count.
    int h = Arrays.hashCode(new Object[]{cyvitiaId}) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{opens});
    h = h * 17 + Arrays.hashCode(new Object[]{ends});
    h = h * 17 + Arrays.hashCode(new Object[]{starts});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonShortEvent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonShortEvent");
    // leave out null attributes
    helper.omitNullValues();
    return helper
        .add("cyvitiaId", cyvitiaId)
        .add("opens", opens)
        .add("ends", ends)
        .add("starts", starts)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonShortEvent ImmutableJsonShortEvent}.
   * @return A new ImmutableJsonShortEvent builder
   */
  public static ImmutableJsonShortEvent.Builder builder() {
    return new ImmutableJsonShortEvent.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonShortEvent ImmutableJsonShortEvent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    private String cyvitiaId;
    private Date opens;
    private Date ends;
    private Date starts;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortEvent#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = cyvitiaId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortEvent#opens() opens} attribute.
     * @param opens The value for opens (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder opens(Date opens) {
      this.opens = opens;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortEvent#ends() ends} attribute.
     * @param ends The value for ends (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder ends(Date ends) {
      this.ends = ends;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonShortEvent#starts() starts} attribute.
     * @param starts The value for starts (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder starts(Date starts) {
      this.starts = starts;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonShortEvent ImmutableJsonShortEvent}.
     * @return An immutable instance of JsonShortEvent
     */
    public final ImmutableJsonShortEvent build() {
      // No required attributes, so an empty builder produces a value whose fields are all null.
      return new ImmutableJsonShortEvent(cyvitiaId, opens, ends, starts);
    }
  }
}
