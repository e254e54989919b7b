package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable league value: id is required and non-null, while name may be null.
 */
public final class ImmutableJsonLeague
    implements JsonAdapter.JsonLeague {
  private final String name;
  private final String id;

  private ImmutableJsonLeague(
      String name,
      String id) {
    this.name = name;
    this.id = id;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @Override
  public final String id() {
    return id;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLeague} that have equal attribute values.
   * @return {@code true} if {@code this == other}
   */
  @Override
  public final boolean equals(Object object) {
    if (this == object) return true;
    return object instanceof ImmutableJsonLeague
        && equalTo((ImmutableJsonLeague) object);
  }

  /**
   * name may be null, so it uses Objects.equal. id is required, so a direct equals call is used.
   */
  private boolean equalTo(ImmutableJsonLeague other) {
    return Objects.equal(name, other.name)
        && id.equals(other.id);
  }

  /**
   * Computes a hash code from attributes: {@code name}, {@code id}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // A null name contributes 31, then the result is multiplied by 17 and id's hash is added.
    int h = 31;
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    h = h * 17 + id.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLeague} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonLeague");
    helper.omitNullValues();
    return helper
        .add("name", name)
        .add("id", id)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLeague ImmutableJsonLeague}.
   * <pre>
   * ImmutableJsonLeague.builder()
   *    .name(@Nullable String) // nullable {@link JsonAdapter.JsonLeague#name() name}
   *    .id(String) // required {@link JsonAdapter.JsonLeague#id() id}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonLeague builder
   */
  public static ImmutableJsonLeague.Builder builder() {
    return new ImmutableJsonLeague.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLeague ImmutableJsonLeague}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private static final long INIT_BIT_ID = 0x1L;
    /**
     * Only id is required, so a single bit is used, starting set.
     */
    private long initBits = 0x1L;

    private String name;
    private String id;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeague#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLeague#id() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder id(String id) {
      // Rejects null immediately. The bit is cleared only on success, so a failed call still
      // leaves id counted as missing.
      this.id = Preconditions.checkNotNull(id, "id");
      initBits &= ~INIT_BIT_ID;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLeague ImmutableJsonLeague}.
     * @return An immutable instance of JsonLeague
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLeague build() {
      // Without a successful id() call, building throws an IllegalStateException naming [id].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLeague(name, id);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
      return "Cannot build JsonLeague, some of required attributes are not set " + attributes;
    }
  }
}
