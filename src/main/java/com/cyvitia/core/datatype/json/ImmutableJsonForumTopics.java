package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Immutable list of topics. The list is never null, because the builder always creates it.
 */
public final class ImmutableJsonForumTopics implements JsonAdapter.JsonForumTopics {
  private final ImmutableList<JsonAdapter.JsonForumTopic> topics;

  private ImmutableJsonForumTopics(ImmutableList<JsonAdapter.JsonForumTopic> topics) {
    this.topics = topics;
  }

  /**
   * @return The value of the {@code topics} attribute
   */
  @Override
  public ImmutableList<JsonAdapter.JsonForumTopic> topics() {
    return topics;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonForumTopics} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonForumTopics
        && equalTo((ImmutableJsonForumTopics) another);
  }

  /**
   * topics is compared with equals() directly, which is possible because the builder never passes
   * null. An empty list equals another empty list.
   */
  private boolean equalTo(ImmutableJsonForumTopics another) {
    return topics.equals(another.topics);
  }

  /**
   * Computes a hash code from attributes: {@code topics}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // With no topics, the hash is 31*17 plus the empty list's hash.
    int h = 31;
    h = h * 17 + topics.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonForumTopics} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonForumTopics");
    helper.omitNullValues();
    helper.add("topics", topics);
    return helper.toString();
  }

  /**
   * Creates builder for {@link ImmutableJsonForumTopics ImmutableJsonForumTopics}.
   * <pre>
   * ImmutableJsonForumTopics.builder()
   *    .addTopics(com.cyvitia.core.datatype.json.JsonAdapter.JsonForumTopic) // {@link JsonAdapter.JsonForumTopics#topics() topics} elements
   *    .build();
   * </pre>
   * @return A new ImmutableJsonForumTopics builder
   */
  public static ImmutableJsonForumTopics.Builder builder() {
    return new ImmutableJsonForumTopics.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonForumTopics ImmutableJsonForumTopics}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private ImmutableList.Builder<JsonAdapter.JsonForumTopic> topics;

    private Builder() {
      // The list builder is created up front, unlike the reply list in
      // ImmutableJsonForumTopicPosts, so build() always yields a list and never null.
      topics = ImmutableList.builder();
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonForumTopics#topics() topics} list.
     * @param element A topics element
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopics.Builder addTopics(JsonAdapter.JsonForumTopic element) {
      // Elements are kept in the order they were added. Duplicates are kept as separate entries.
      this.topics.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonForumTopics ImmutableJsonForumTopics}.
     * @return An immutable instance of JsonForumTopics
     */
    public ImmutableJsonForumTopics build() {
      // With no topics added, this yields an empty ImmutableList.
      return new ImmutableJsonForumTopics(topics.build());
    }
  }
}
