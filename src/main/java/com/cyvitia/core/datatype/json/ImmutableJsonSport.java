package com.cyvitia.core.datatype.json;

import com.google.common.primitives.Longs;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value with a required id and an optional name.
 */
public final class ImmutableJsonSport implements JsonAdapter.JsonSport {
  private final long id;
  private final String name;

  private ImmutableJsonSport(long id, String name) {
    this.id = id;
    this.name = name;
  }

  @Override
  public final long id() {
    return id;
  }

  @Override
  public final String name() {
    return name;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonSport} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonSport
        && equalTo((ImmutableJsonSport) another);
  }

  private boolean equalTo(ImmutableJsonSport another) {
    // id is compared by value; name may be null and uses Objects.equal.
    return id == another.id
        && Objects.equal(name, another.name);
  }

  /**
   * Computes a hash code from attributes: {@code id}, {@code name}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = Longs.hashCode(id) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonSport} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("JsonSport");
    // leave out null attributes
    helper.omitNullValues();
    return helper
        .add("id", id)
        .add("name", name)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonSport ImmutableJsonSport}.
   * @return A new ImmutableJsonSport builder
   */
  public static ImmutableJsonSport.Builder builder() {
    return new ImmutableJsonSport.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonSport ImmutableJsonSport}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    /**
     * Bit 0x1 tracks whether id was set, since the default 0 of a long cannot tell a missing id
     * from a real one.
     */
    private long initBits = 0x1;

    private long id;
    private String name;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonSport#id() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder id(long id) {
      this.id = id;
      initBits &= ~0x1;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonSport#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonSport ImmutableJsonSport}.
     * @return An immutable instance of JsonSport
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonSport build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonSport(id, name);
    }

    /**
     * The only attribute that can be missing is id, so the message lists "[id]" or nothing.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & 0x1) != 0) attributes.add("id");
      return "Cannot build JsonSport, some of required attributes are not set " + attributes;
    }
  }
}
