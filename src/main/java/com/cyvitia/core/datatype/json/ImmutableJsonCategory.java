/*
 * Immutable value for a category: a required non-null id, an optional name, an optional list of
 * child ids and a required weight. Builder collects values, tracks the two required ones in a bit
 * mask and throws from build if either is missing. Child ids are gathered in a list builder that
 * is created only on the first add.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class ImmutableJsonCategory implements JsonAdapter.JsonCategory {
  private final String categoryId;
  private final String name;
  /**
   * Null when addChildCategoryIds was never called, rather than an empty list, so callers must
   * handle both.
   */
  private final ImmutableList<String> childCategoryIds;
  private final int weight;

  private ImmutableJsonCategory(
      String categoryId,
      String name,
      ImmutableList<String> childCategoryIds,
      int weight) {
    this.categoryId = categoryId;
    this.name = name;
    this.childCategoryIds = childCategoryIds;
    this.weight = weight;
  }

  @Override
  public String categoryId() {
    return categoryId;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public ImmutableList<String> childCategoryIds() {
    return childCategoryIds;
  }

  @Override
  public int weight() {
    return weight;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonCategory
        && equalTo((ImmutableJsonCategory) another);
  }

  private boolean equalTo(ImmutableJsonCategory another) {
    // categoryId is compared directly because the builder guarantees it is non-null. The other
    // fields go through null-tolerant checks.
    return categoryId.equals(another.categoryId)
        && Objects.equal(name, another.name)
        && Objects.equal(childCategoryIds, another.childCategoryIds)
        && weight == another.weight;
  }

  @Override
  public int hashCode() {
    // Example: id "a" (hash 97), name null, no children, weight 3: (97+527)*17 = 10608, then
    // 10608*17+31 = 180367, then 180367*17+31 = 3066270, then 3066270*17+3 = 52126593.
    return (((categoryId.hashCode() + 527) * 17
        + Arrays.hashCode(new Object[]{name})) * 17
        + Arrays.hashCode(new Object[]{childCategoryIds})) * 17
        + weight;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("JsonCategory")
        .omitNullValues()
        .add("categoryId", categoryId)
        .add("name", name)
        .add("childCategoryIds", childCategoryIds)
        .add("weight", weight)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Bit 0x1 marks categoryId and bit 0x2 marks weight. The start value 0x3 means both are still
     * missing.
     */
    private static final long INIT_BIT_CATEGORY_ID = 0x1L;
    private static final long INIT_BIT_WEIGHT = 0x2L;
    private long initBits = 0x3L;

    private String categoryId;
    private String name;
    private ImmutableList.Builder<String> childCategoryIds = null;
    private int weight;

    private Builder() {
    }

    public final Builder categoryId(String categoryId) {
      // A null id throws NullPointerException with the message "categoryId" before the bit is
      // cleared, so the attribute stays unset.
      this.categoryId = Preconditions.checkNotNull(categoryId, "categoryId");
      initBits &= ~INIT_BIT_CATEGORY_ID;
      return this;
    }

    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * The list builder is made on first use, so if this is never called, build passes null.
     * Guava's ImmutableList.Builder rejects null elements.
     */
    public final Builder addChildCategoryIds(String element) {
      if (childCategoryIds == null) {
        childCategoryIds = ImmutableList.builder();
      }
      childCategoryIds.add(element);
      return this;
    }

    public final Builder weight(int weight) {
      this.weight = weight;
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    public ImmutableJsonCategory build() {
      // Example: only weight was set, so initBits is 0x1 and the message ends in "[categoryId]".
      // Neither set gives "[categoryId, weight]".
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonCategory(
          categoryId,
          name,
          childCategoryIds == null ? null : childCategoryIds.build(),
          weight);
    }

    /**
     * Checks the bits in a fixed order, so the names always appear as categoryId, then weight.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_CATEGORY_ID) != 0) attributes.add("categoryId");
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      return "Cannot build JsonCategory, some of required attributes are not set " + attributes;
    }
  }
}
