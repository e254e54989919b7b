package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable implementation of {@link JsonAdapter.JsonCustomer}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJsonCustomer.builder()}.
 */
public final class ImmutableJsonCustomer implements JsonAdapter.JsonCustomer {
  /**
   * Every attribute here is required and non-null in a built instance, so equality and hashing use
   * direct calls with no null handling.
   */
  private final String cyvitiaId;
  private final String name;
  private final int weight;

  private ImmutableJsonCustomer(String cyvitiaId, String name, int weight) {
    this.cyvitiaId = cyvitiaId;
    this.name = name;
    this.weight = weight;
  }

  /**
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code weight} attribute
   */
  @Override
  public final int weight() {
    return weight;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonCustomer} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonCustomer
        && equalTo((ImmutableJsonCustomer) another);
  }

  private boolean equalTo(ImmutableJsonCustomer another) {
    // name can use a plain equals because its setter rejects null and build requires it.
    return cyvitiaId.equals(another.cyvitiaId)
        && name.equals(another.name)
        && weight == another.weight;
  }

  /**
   * Computes a hash code from attributes: {@code cyvitiaId}, {@code name}, {@code weight}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // This is the same scheme of seed 527 and multiplier 17. With no nullable attribute, no array
    // wrapping is needed.
    int h = 527;
    h += cyvitiaId.hashCode();
    h = h * 17 + name.hashCode();
    h = h * 17 + weight;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonCustomer}.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonCustomer");
    helper.omitNullValues();
    return helper.add("cyvitiaId", cyvitiaId)
        .add("name", name)
        .add("weight", weight)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonCustomer ImmutableJsonCustomer}.
   * @return A new ImmutableJsonCustomer builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonCustomer ImmutableJsonCustomer}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private String cyvitiaId;
    private String name;
    private int weight;
    /**
     * Mask 0x7 holds three bits: 0x1 cyvitiaId, 0x2 name and 0x4 weight.
     */
    private long initBits = 0x7L;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCustomer#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~0x1L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCustomer#name() name} attribute.
     * @param name The value for name 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = Preconditions.checkNotNull(name, "name");
      initBits &= ~0x2L;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonCustomer#weight() weight} attribute.
     * @param weight The value for weight 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder weight(int weight) {
      this.weight = weight;
      // weight is a primitive, so this bit is what tells "set to 0" apart from "never set".
      initBits &= ~0x4L;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonCustomer ImmutableJsonCustomer} using the previously set values.
     * @return An immutable instance of JsonCustomer
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonCustomer build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonCustomer(cyvitiaId, name, weight);
    }

    /**
     * Names each attribute still missing, in bit order; for example, initBits 0x6 reports name and
     * weight.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1L) != 0) attributes.add("cyvitiaId");
      if ((initBits & 0x2L) != 0) attributes.add("name");
      if ((initBits & 0x4L) != 0) attributes.add("weight");
      return "Cannot build JsonCustomer, some of required attributes are not set " + attributes;
    }
  }
}
