package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value type with three required attributes (cyvitiaId, weight, numberOfTopics); name and image
 * may be null.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonForumCategory implements JsonAdapter.JsonForumCategory {
  private final String cyvitiaId;
  private final String name;
  private final int weight;
  private final String image;
  private final int numberOfTopics;

  private ImmutableJsonForumCategory(
      String cyvitiaId,
      String name,
      int weight,
      String image,
      int numberOfTopics) {
    this.cyvitiaId = cyvitiaId;
    this.name = name;
    this.weight = weight;
    this.image = image;
    this.numberOfTopics = numberOfTopics;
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
   * @return The value of the {@code image} attribute
   */
  @Override
  public final String image() {
    return image;
  }

  /**
   * @return The value of the {@code numberOfTopics} attribute
   */
  @Override
  public final int numberOfTopics() {
    return numberOfTopics;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonForumCategory} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonForumCategory
        && equalTo((ImmutableJsonForumCategory) another);
  }

  private boolean equalTo(ImmutableJsonForumCategory another) {
    // cyvitiaId is compared without a null check, which relies on the builder; the ints use ==,
    // and name and image are null-tolerant.
    return cyvitiaId.equals(another.cyvitiaId)
        && Objects.equal(name, another.name)
        && weight == another.weight
        && Objects.equal(image, another.image)
        && numberOfTopics == another.numberOfTopics;
  }

  /**
   * Computes a hash code from attributes: {@code cyvitiaId}, {@code name}, {@code weight}, {@code image}, {@code numberOfTopics}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // h * 17 + value over five fields from 31, kept in equalTo order; ints are added raw, nulls
    // add 0, and overflow wraps.
    int h = 31;
    h += (h << 4) + cyvitiaId.hashCode();
    h += (h << 4) + Objects.hashCode(name);
    h += (h << 4) + weight;
    h += (h << 4) + Objects.hashCode(image);
    h += (h << 4) + numberOfTopics;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonForumCategory} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null name or image is omitted; weight and numberOfTopics always print, even when 0.
    return MoreObjects.toStringHelper("JsonForumCategory")
        .omitNullValues()
        .add("cyvitiaId", cyvitiaId)
        .add("name", name)
        .add("weight", weight)
        .add("image", image)
        .add("numberOfTopics", numberOfTopics)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonForumCategory ImmutableJsonForumCategory}.
   * <pre>
   * ImmutableJsonForumCategory.builder()
   *    .cyvitiaId(String) // required {@link JsonAdapter.JsonForumCategory#cyvitiaId() cyvitiaId}
   *    .name(String | null) // nullable {@link JsonAdapter.JsonForumCategory#name() name}
   *    .weight(int) // required {@link JsonAdapter.JsonForumCategory#weight() weight}
   *    .image(String | null) // nullable {@link JsonAdapter.JsonForumCategory#image() image}
   *    .numberOfTopics(int) // required {@link JsonAdapter.JsonForumCategory#numberOfTopics() numberOfTopics}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonForumCategory builder
   */
  public static ImmutableJsonForumCategory.Builder builder() {
    return new ImmutableJsonForumCategory.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonForumCategory ImmutableJsonForumCategory}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Three required bits; the initial 0x7 marks all three unset.
     */
    private static final long INIT_BIT_CYVITIA_ID = 0x1L;
    private static final long INIT_BIT_WEIGHT = 0x2L;
    private static final long INIT_BIT_NUMBER_OF_TOPICS = 0x4L;
    private long initBits = 0x7L;

    private String cyvitiaId;
    private String name;
    private int weight;
    private String image;
    private int numberOfTopics;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumCategory#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for chained invocation
     */
    public final Builder cyvitiaId(String cyvitiaId) {
      // Null is rejected before the bit is cleared, so the attribute stays unset on failure.
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumCategory#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumCategory#weight() weight} attribute.
     * @param weight The value for weight 
     * @return {@code this} builder for chained invocation
     */
    public final Builder weight(int weight) {
      this.weight = weight;
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumCategory#image() image} attribute.
     * @param image The value for image (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder image(String image) {
      this.image = image;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumCategory#numberOfTopics() numberOfTopics} attribute.
     * @param numberOfTopics The value for numberOfTopics 
     * @return {@code this} builder for chained invocation
     */
    public final Builder numberOfTopics(int numberOfTopics) {
      this.numberOfTopics = numberOfTopics;
      // A count of 0 still marks numberOfTopics as set.
      initBits &= ~INIT_BIT_NUMBER_OF_TOPICS;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonForumCategory ImmutableJsonForumCategory}.
     * @return An immutable instance of JsonForumCategory
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonForumCategory build() {
      // Example: setting only cyvitiaId leaves 0x6, so the message lists weight and
      // numberOfTopics.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonForumCategory(
          cyvitiaId,
          name,
          weight,
          image,
          numberOfTopics);
    }

    /**
     * Lists missing attributes in the order cyvitiaId, weight, numberOfTopics.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      if ((initBits & INIT_BIT_NUMBER_OF_TOPICS) != 0) attributes.add("numberOfTopics");
      return "Cannot build JsonForumCategory, some of required attributes are not set " + attributes;
    }
  }
}
