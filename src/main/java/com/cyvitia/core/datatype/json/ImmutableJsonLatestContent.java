package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Value class wrapping one feed list; the list is never null and is empty when no element was
 * added.
 */
@SuppressWarnings("all")
public final class ImmutableJsonLatestContent implements JsonAdapter.JsonLatestContent {
  private final ImmutableList<JsonAdapter.JsonLatestStreamEntry> feed;

  private ImmutableJsonLatestContent(ImmutableList<JsonAdapter.JsonLatestStreamEntry> feed) {
    this.feed = feed;
  }

  /**
   * @return The value of the {@code feed} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonLatestStreamEntry> feed() {
    return feed;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLatestContent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLatestContent
        && equalTo((ImmutableJsonLatestContent) another);
  }

  private boolean equalTo(ImmutableJsonLatestContent another) {
    // ImmutableList equality is order-sensitive, so the same entries added in a different order
    // are not equal.
    return feed.equals(another.feed);
  }

  /**
   * Computes a hash code from attributes: {@code feed}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // The list hash depends on element order as well, consistent with equals.
    h = h * 17 + feed.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLatestContent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonLatestContent")
        .omitNullValues()
        .add("feed", feed)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLatestContent ImmutableJsonLatestContent}.
   * @return A new ImmutableJsonLatestContent builder
   */
  public static ImmutableJsonLatestContent.Builder builder() {
    return new ImmutableJsonLatestContent.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonLatestContent ImmutableJsonLatestContent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Elements accumulate in insertion order; ImmutableList.Builder rejects a null element with a
     * NullPointerException.
     */
    private ImmutableList.Builder<JsonAdapter.JsonLatestStreamEntry> feed = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonLatestContent#feed() feed} list.
     * @param element A feed element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addFeed(JsonAdapter.JsonLatestStreamEntry element) {
      this.feed.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLatestContent ImmutableJsonLatestContent}.
     * @return An immutable instance of JsonLatestContent
     */
    public final ImmutableJsonLatestContent build() {
      // Each build() takes a snapshot; adding to the builder afterwards does not change lists
      // already built.
      return new ImmutableJsonLatestContent(feed.build());
    }
  }
}
