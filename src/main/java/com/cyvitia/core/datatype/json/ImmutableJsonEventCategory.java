package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value type with a required categoryId and weight and optional name and image; instances come
 * only from the builder, so categoryId is never null.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonEventCategory implements JsonAdapter.JsonEventCategory {
  private final String categoryId;
  private final String name;
  private final String image;
  private final int weight;

  private ImmutableJsonEventCategory(
      String categoryId,
      String name,
      String image,
      int weight) {
    // No checks here: the builder has already rejected a null categoryId and a missing weight.
    this.categoryId = categoryId;
    this.name = name;
    this.image = image;
    this.weight = weight;
  }

  /**
   * @return The value of the {@code categoryId} attribute
   */
  @Override
  public final String categoryId() {
    return categoryId;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code weight} attribute
   */
  @Override
  public final int weight() {
    return weight;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonEventCategory} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonEventCategory
        && equalTo((ImmutableJsonEventCategory) another);
  }

  // categoryId is compared directly, without a null guard, because build() never lets it be null;
  // name and image may be null and go through the null-tolerant Objects.equal.
  private boolean equalTo(ImmutableJsonEventCategory another) {
    return categoryId.equals(another.categoryId)
        && Objects.equal(name, another.name)
        && Objects.equal(image, another.image)
        && weight == another.weight;
  }

  /**
   * Computes a hash code from attributes: {@code categoryId}, {@code name}, {@code image}, {@code weight}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each step computes h * 17 + value, starting from 31, with int overflow wrapping silently.
    // Keep this field order in step with equalTo so equal values always hash alike.
    int h = 31;
    h += (h << 4) + categoryId.hashCode();
    h += (h << 4) + Objects.hashCode(name);
    h += (h << 4) + Objects.hashCode(image);
    h += (h << 4) + weight;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonEventCategory} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null name or image is left out of the output; the int weight always appears.
    return MoreObjects.toStringHelper("JsonEventCategory")
        .omitNullValues()
        .add("categoryId", categoryId)
        .add("name", name)
        .add("image", image)
        .add("weight", weight)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonEventCategory ImmutableJsonEventCategory}.
   * <pre>
   * ImmutableJsonEventCategory.builder()
   *    .categoryId(String) // required {@link JsonAdapter.JsonEventCategory#categoryId() categoryId}
   *    .name(String | null) // nullable {@link JsonAdapter.JsonEventCategory#name() name}
   *    .image(String | null) // nullable {@link JsonAdapter.JsonEventCategory#image() image}
   *    .weight(int) // required {@link JsonAdapter.JsonEventCategory#weight() weight}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonEventCategory builder
   */
  public static ImmutableJsonEventCategory.Builder builder() {
    return new ImmutableJsonEventCategory.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonEventCategory ImmutableJsonEventCategory}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit; initBits starts with all of them set (0x3) and build()
     * succeeds only once every bit is cleared.
     */
    private static final long INIT_BIT_CATEGORY_ID = 0x1L;
    private static final long INIT_BIT_WEIGHT = 0x2L;
    private long initBits = 0x3L;

    private String categoryId;
    private String name;
    private String image;
    private int weight;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventCategory#categoryId() categoryId} attribute.
     * @param categoryId The value for categoryId 
     * @return {@code this} builder for chained invocation
     */
    public final Builder categoryId(String categoryId) {
      // A null value throws NullPointerException before the bit is cleared, so a failed call
      // leaves categoryId counted as unset.
      this.categoryId = Preconditions.checkNotNull(categoryId, "categoryId");
      // Calling the setter again overwrites the value; the bit stays cleared.
      initBits &= ~INIT_BIT_CATEGORY_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventCategory#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventCategory#image() image} attribute.
     * @param image The value for image (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventCategory#weight() weight} attribute.
     * @param weight The value for weight 
     * @return {@code this} builder for chained invocation
     */
    public final Builder weight(int weight) {
      this.weight = weight;
      // Any int, including 0, counts as set; only a missing call leaves the bit up.
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonEventCategory ImmutableJsonEventCategory}.
     * @return An immutable instance of JsonEventCategory
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonEventCategory build() {
      // Example: setting only categoryId leaves initBits at 0x2, so this throws and names weight.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonEventCategory(
          categoryId,
          name,
          image,
          weight);
    }

    /**
     * Lists the unset attributes in declaration order, such as [categoryId, weight] when neither
     * was set.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_CATEGORY_ID) != 0) attributes.add("categoryId");
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      return "Cannot build JsonEventCategory, some of required attributes are not set " + attributes;
    }
  }
}
