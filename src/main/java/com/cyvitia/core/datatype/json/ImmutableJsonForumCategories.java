package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Immutable, ordered list of forum categories, possibly empty.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonForumCategories implements JsonAdapter.JsonForumCategories {
  private final ImmutableList<JsonAdapter.JsonForumCategory> categories;

  private ImmutableJsonForumCategories(
      ImmutableList<JsonAdapter.JsonForumCategory> categories) {
    this.categories = categories;
  }

  /**
   * @return The value of the {@code categories} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonForumCategory> categories() {
    return categories;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonForumCategories} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonForumCategories
        && equalTo((ImmutableJsonForumCategories) another);
  }

  private boolean equalTo(ImmutableJsonForumCategories another) {
    // Order-sensitive list equality: reordered categories are not equal.
    return categories.equals(another.categories);
  }

  /**
   * Computes a hash code from attributes: {@code categories}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // 31 * 17 plus the order-dependent list hash.
    h += (h << 4) + categories.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonForumCategories} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonForumCategories")
        .omitNullValues()
        .add("categories", categories)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonForumCategories ImmutableJsonForumCategories}.
   * <pre>
   * ImmutableJsonForumCategories.builder()
   *    .addCategories(JsonAdapter.JsonForumCategory) // {@link JsonAdapter.JsonForumCategories#categories() categories} elements
   *    .build();
   * </pre>
   * @return A new ImmutableJsonForumCategories builder
   */
  public static ImmutableJsonForumCategories.Builder builder() {
    return new ImmutableJsonForumCategories.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonForumCategories ImmutableJsonForumCategories}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Guava's builder keeps insertion order and duplicates, and rejects null elements.
     */
    private ImmutableList.Builder<JsonAdapter.JsonForumCategory> categories = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonForumCategories#categories() categories} list.
     * @param element A categories element
     * @return {@code this} builder for chained invocation
     */
    public final Builder addCategories(JsonAdapter.JsonForumCategory element) {
      // A null element throws NullPointerException here.
      this.categories.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonForumCategories ImmutableJsonForumCategories}.
     * @return An immutable instance of JsonForumCategories
     */
    public final ImmutableJsonForumCategories build() {
      // Never throws for missing data; with no additions it yields an empty list.
      return new ImmutableJsonForumCategories(categories.build());
    }
  }
}
