package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

/**
 * Immutable entry holding only the two stream attributes. Both are required and never null once
 * built.
 */
public final class ImmutableJsonLatestUnknown
    implements JsonAdapter.JsonLatestUnknown {
  private final Date latestDate;
  private final JsonAdapter.JsonLatestStreamEntry.TYPE latestType;

  private ImmutableJsonLatestUnknown(
      Date latestDate,
      JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
    this.latestDate = latestDate;
    this.latestType = latestType;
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
   * This instance is equal to all instances of {@code ImmutableJsonLatestUnknown} that have equal attribute values.
   * @return {@code true} if {@code this == other}
   */
  @Override
  public final boolean equals(Object object) {
    if (this == object) return true;
    return object instanceof ImmutableJsonLatestUnknown
        && equalTo((ImmutableJsonLatestUnknown) object);
  }

  /**
   * Both attributes are compared directly, relying on the builder's non-null guarantee.
   */
  private boolean equalTo(ImmutableJsonLatestUnknown other) {
    return latestDate.equals(other.latestDate)
        && latestType.equals(other.latestType);
  }

  /**
   * Computes a hash code from attributes: {@code latestDate}, {@code latestType}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Gives 31 * 17 * 17 plus latestDate's hash times 17 plus latestType's hash, wrapping on int
    // overflow.
    int h = 31;
    h = h * 17 + latestDate.hashCode();
    h = h * 17 + latestType.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLatestUnknown} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonLatestUnknown");
    helper.omitNullValues();
    return helper
        .add("latestDate", latestDate)
        .add("latestType", latestType)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLatestUnknown ImmutableJsonLatestUnknown}.
   * <pre>
   * ImmutableJsonLatestUnknown.builder()
   *    .latestDate(java.util.Date) // required {@link JsonAdapter.JsonLatestUnknown#latestDate() latestDate}
   *    .latestType(TYPE) // required {@link JsonAdapter.JsonLatestUnknown#latestType() latestType}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonLatestUnknown builder
   */
  public static ImmutableJsonLatestUnknown.Builder builder() {
    return new ImmutableJsonLatestUnknown.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestUnknown ImmutableJsonLatestUnknown}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private static final long INIT_BIT_LATEST_DATE = 0x1L;
    private static final long INIT_BIT_LATEST_TYPE = 0x2L;
    /**
     * 0x3: both required bits start set and are cleared by their setters.
     */
    private long initBits = 0x3L;

    private Date latestDate;
    private JsonAdapter.JsonLatestStreamEntry.TYPE latestType;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestUnknown#latestDate() latestDate} attribute.
     * @param latestDate The value for latestDate 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestDate(Date latestDate) {
      this.latestDate = Preconditions.checkNotNull(latestDate, "latestDate");
      initBits &= ~INIT_BIT_LATEST_DATE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLatestUnknown#latestType() latestType} attribute.
     * @param latestType The value for latestType 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder latestType(JsonAdapter.JsonLatestStreamEntry.TYPE latestType) {
      this.latestType = Preconditions.checkNotNull(latestType, "latestType");
      initBits &= ~INIT_BIT_LATEST_TYPE;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestUnknown ImmutableJsonLatestUnknown}.
     * @return An immutable instance of JsonLatestUnknown
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLatestUnknown build() {
      // Throws when either setter was skipped, and the message lists which ones.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLatestUnknown(latestDate, latestType);
    }

    /**
     * For example, initBits == 0x1 yields [latestDate].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
      if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
      return "Cannot build JsonLatestUnknown, some of required attributes are not set " + attributes;
    }
  }
}
