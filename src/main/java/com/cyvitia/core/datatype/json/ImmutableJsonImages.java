package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Value class for image settings; both attributes are nullable, so useOfficial is a Boolean with
 * three states: true, false and unset.
 */
@SuppressWarnings("all")
public final class ImmutableJsonImages implements JsonAdapter.JsonImages {
  private final String unofficial;
  private final Boolean useOfficial;

  private ImmutableJsonImages(String unofficial, Boolean useOfficial) {
    this.unofficial = unofficial;
    this.useOfficial = useOfficial;
  }

  /**
   * @return The value of the {@code unofficial} attribute
   */
  @Override
  public final String unofficial() {
    return unofficial;
  }

  /**
   * @return The value of the {@code useOfficial} attribute
   */
  @Override
  public final Boolean useOfficial() {
    return useOfficial;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonImages} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonImages
        && equalTo((ImmutableJsonImages) another);
  }

  private boolean equalTo(ImmutableJsonImages another) {
    // Null useOfficial is distinct from false here, so an unset flag never equals an explicit
    // false.
    return Objects.equal(unofficial, another.unofficial)
        && Objects.equal(useOfficial, another.useOfficial);
  }

  /**
   * Computes a hash code from attributes: {@code unofficial}, {@code useOfficial}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Same seed 31 and multiplier 17 as the other value classes; a null attribute contributes 0.
    int h = 31;
    h = h * 17 + Objects.hashCode(unofficial);
    h = h * 17 + Objects.hashCode(useOfficial);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonImages} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null attributes are left out, so an unset useOfficial does not appear in the string at all.
    return MoreObjects.toStringHelper("JsonImages")
        .omitNullValues()
        .add("unofficial", unofficial)
        .add("useOfficial", useOfficial)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonImages ImmutableJsonImages}.
   * @return A new ImmutableJsonImages builder
   */
  public static ImmutableJsonImages.Builder builder() {
    return new ImmutableJsonImages.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonImages ImmutableJsonImages}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Neither attribute is required; build() never throws.
     */
    private String unofficial;
    private Boolean useOfficial;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonImages#unofficial() unofficial} attribute.
     * @param unofficial The value for unofficial 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder unofficial(String unofficial) {
      this.unofficial = unofficial;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonImages#useOfficial() useOfficial} attribute.
     * @param useOfficial The value for useOfficial 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder useOfficial(Boolean useOfficial) {
      this.useOfficial = useOfficial;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonImages ImmutableJsonImages}.
     * @return An immutable instance of JsonImages
     */
    public final ImmutableJsonImages build() {
      return new ImmutableJsonImages(unofficial, useOfficial);
    }
  }
}
