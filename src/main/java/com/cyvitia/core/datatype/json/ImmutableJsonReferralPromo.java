package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Immutable value with three optional attributes; title, desc and id may each be null.
 */
public final class ImmutableJsonReferralPromo implements JsonAdapter.JsonReferralPromo {
  private final String title;
  private final String desc;
  private final String id;

  private ImmutableJsonReferralPromo(
      String title,
      String desc,
      String id) {
    this.title = title;
    this.desc = desc;
    this.id = id;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @Override
  public final String title() {
    return title;
  }

  /**
   * @return The value of the {@code desc} attribute
   */
  @Override
  public final String desc() {
    return desc;
  }

  /**
   * @return The value of the {@code id} attribute
   */
  @Override
  public final String id() {
    return id;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonReferralPromo} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonReferralPromo
        && equalTo((ImmutableJsonReferralPromo) another);
  }

  private boolean equalTo(ImmutableJsonReferralPromo another) {
    // Null-tolerant comparison: a null title equals only another null title.
    return Objects.equal(title, another.title)
        && Objects.equal(desc, another.desc)
        && Objects.equal(id, another.id);
  }

  /**
   * Computes a hash code from attributes: {@code title}, {@code desc}, {@code id}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Each null attribute contributes 31 through the one-element array hash instead of throwing.
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{title});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{desc});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{id});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonReferralPromo} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonReferralPromo")
        .omitNullValues()
        .add("title", title)
        .add("desc", desc)
        .add("id", id)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonReferralPromo ImmutableJsonReferralPromo}.
   * @return A new ImmutableJsonReferralPromo builder
   */
  public static ImmutableJsonReferralPromo.Builder builder() {
    return new ImmutableJsonReferralPromo.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonReferralPromo ImmutableJsonReferralPromo}.
   */
  public static final class Builder {
    /**
     * No required bits here: every attribute is optional and unset ones remain null.
     */
    private String title;
    private String desc;
    private String id;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonReferralPromo#title() title} attribute.
     * @param title The value for title 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonReferralPromo.Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonReferralPromo#desc() desc} attribute.
     * @param desc The value for desc 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonReferralPromo.Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonReferralPromo#id() id} attribute.
     * @param id The value for id 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonReferralPromo.Builder id(String id) {
      this.id = id;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonReferralPromo ImmutableJsonReferralPromo}.
     * @return An immutable instance of JsonReferralPromo
     */
    public final ImmutableJsonReferralPromo build() {
      // Always succeeds, even when no setter was called.
      return new ImmutableJsonReferralPromo(title, desc, id);
    }
  }
}
