/*
 * Holds one user group record as a value object that cannot change, created through the nested
 * Builder. Only weight is required: build() throws until weight has been set, while name, desc,
 * image and groupId may stay null. Equality, hashing and toString each cover every field.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class ImmutableJsonUserGroup implements JsonAdapter.JsonUserGroup {
  private final String name;
  private final String desc;
  private final String image;
  /**
   * The builder requires weight, so it is never an accidental default; zero is accepted as an
   * explicit value.
   */
  private final int weight;
  private final String groupId;

  private ImmutableJsonUserGroup(
      String name,
      String desc,
      String image,
      int weight,
      String groupId) {
    this.name = name;
    this.desc = desc;
    this.image = image;
    this.weight = weight;
    this.groupId = groupId;
  }

  @Override
  public final String name() {
    return name;
  }

  @Override
  public final String desc() {
    return desc;
  }

  @Override
  public final String image() {
    return image;
  }

  @Override
  public final int weight() {
    return weight;
  }

  @Override
  public final String groupId() {
    return groupId;
  }

  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonUserGroup
        && equalTo((ImmutableJsonUserGroup) another);
  }

  private boolean equalTo(ImmutableJsonUserGroup another) {
    return Objects.equal(name, another.name)
        && Objects.equal(desc, another.desc)
        && Objects.equal(image, another.image)
        && weight == another.weight
        && Objects.equal(groupId, another.groupId);
  }

  @Override
  public final int hashCode() {
    // Arrays.hashCode on a one-element array gives 31 plus the element's hash, or 31 for null. For
    // a group whose strings are all null and whose weight is 0, the steps run 558, 9517, 161820,
    // 2750940, and finish at 46766011.
    int h = Arrays.hashCode(new Object[]{name}) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{desc});
    h = h * 17 + Arrays.hashCode(new Object[]{image});
    h = h * 17 + weight;
    h = h * 17 + Arrays.hashCode(new Object[]{groupId});
    return h;
  }

  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonUserGroup");
    helper.omitNullValues();
    return helper.add("name", name)
        .add("desc", desc)
        .add("image", image)
        .add("weight", weight)
        .add("groupId", groupId)
        .toString();
  }

  public static ImmutableJsonUserGroup.Builder builder() {
    return new ImmutableJsonUserGroup.Builder();
  }

  public static final class Builder {
    private static final long INIT_BIT_WEIGHT = 0x1L;
    /**
     * Starts with the weight bit set; weight(int) clears it, and build() rejects any nonzero
     * value.
     */
    private long initBits = 0x1L;

    private String name;
    private String desc;
    private String image;
    private int weight;
    private String groupId;

    private Builder() {
    }

    public final ImmutableJsonUserGroup.Builder name(String name) {
      this.name = name;
      return this;
    }

    public final ImmutableJsonUserGroup.Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    public final ImmutableJsonUserGroup.Builder image(String image) {
      this.image = image;
      return this;
    }

    public final ImmutableJsonUserGroup.Builder weight(int weight) {
      this.weight = weight;
      initBits &= ~INIT_BIT_WEIGHT;
      return this;
    }

    public final ImmutableJsonUserGroup.Builder groupId(String groupId) {
      this.groupId = groupId;
      return this;
    }

    public final ImmutableJsonUserGroup build() {
      if (initBits != 0) {
        // Thrown only when weight() was never called, and the message lists [weight].
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonUserGroup(name, desc, image, weight, groupId);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_WEIGHT) != 0) attributes.add("weight");
      return "Cannot build JsonUserGroup, some of required attributes are not set " + attributes;
    }
  }
}
