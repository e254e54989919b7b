package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Value class for a group entry; both attributes are optional and may be null, and the builder
 * never rejects or checks anything.
 */
@SuppressWarnings("all")
public final class ImmutableJsonGroupEntry implements JsonAdapter.JsonGroupEntry {
  private final String customerId;
  private final String cyvitiaId;

  private ImmutableJsonGroupEntry(String customerId, String cyvitiaId) {
    this.customerId = customerId;
    this.cyvitiaId = cyvitiaId;
  }

  /**
   * @return The value of the {@code customerId} attribute
   */
  @Override
  public final String customerId() {
    return customerId;
  }

  /**
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonGroupEntry} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonGroupEntry
        && equalTo((ImmutableJsonGroupEntry) another);
  }

  private boolean equalTo(ImmutableJsonGroupEntry another) {
    // Objects.equal treats two nulls as equal, so entries with both ids unset compare equal to
    // each other.
    return Objects.equal(customerId, another.customerId)
        && Objects.equal(cyvitiaId, another.cyvitiaId);
  }

  /**
   * Computes a hash code from attributes: {@code customerId}, {@code cyvitiaId}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Seed 31, multiplier 17; changing the field order changes the hash. With both ids null the
    // result is (31*17+0)*17+0 = 8959.
    int h = 31;
    h = h * 17 + Objects.hashCode(customerId);
    h = h * 17 + Objects.hashCode(cyvitiaId);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonGroupEntry} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // omitNullValues drops unset ids from the output, so an empty entry prints as
    // "JsonGroupEntry{}".
    return MoreObjects.toStringHelper("JsonGroupEntry")
        .omitNullValues()
        .add("customerId", customerId)
        .add("cyvitiaId", cyvitiaId)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonGroupEntry ImmutableJsonGroupEntry}.
   * @return A new ImmutableJsonGroupEntry builder
   */
  public static ImmutableJsonGroupEntry.Builder builder() {
    return new ImmutableJsonGroupEntry.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonGroupEntry ImmutableJsonGroupEntry}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * No init bits here: build() always succeeds even if neither setter was called.
     */
    private String customerId;
    private String cyvitiaId;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonGroupEntry#customerId() customerId} attribute.
     * @param customerId The value for customerId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder customerId(String customerId) {
      this.customerId = customerId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonGroupEntry#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = cyvitiaId;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonGroupEntry ImmutableJsonGroupEntry}.
     * @return An immutable instance of JsonGroupEntry
     */
    public final ImmutableJsonGroupEntry build() {
      // A builder can be reused after build(); later setter calls do not affect instances already
      // built.
      return new ImmutableJsonGroupEntry(customerId, cyvitiaId);
    }
  }
}
