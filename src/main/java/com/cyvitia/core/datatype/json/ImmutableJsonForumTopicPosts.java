package com.cyvitia.core.datatype.json;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

/**
 * Immutable pairing of a topic's opening post with its replies. Both attributes may be null.
 */
public final class ImmutableJsonForumTopicPosts implements JsonAdapter.JsonForumTopicPosts {
  private final JsonAdapter.JsonForumPost forumPost;
  private final ImmutableList<JsonAdapter.JsonForumPost> forumReplies;

  private ImmutableJsonForumTopicPosts(
      JsonAdapter.JsonForumPost forumPost,
      ImmutableList<JsonAdapter.JsonForumPost> forumReplies) {
    this.forumPost = forumPost;
    this.forumReplies = forumReplies;
  }

  /**
   * @return The value of the {@code forumPost} attribute
   */
  @Override
  public JsonAdapter.JsonForumPost forumPost() {
    return forumPost;
  }

  /**
   * @return The value of the {@code forumReplies} attribute
   */
  @Override
  public ImmutableList<JsonAdapter.JsonForumPost> forumReplies() {
    return forumReplies;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonForumTopicPosts} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonForumTopicPosts
        && equalTo((ImmutableJsonForumTopicPosts) another);
  }

  /**
   * Both attributes go through Objects.equal because either may be null. A null reply list and an
   * empty ImmutableList are not equal.
   */
  private boolean equalTo(ImmutableJsonForumTopicPosts another) {
    return Objects.equal(forumPost, another.forumPost)
        && Objects.equal(forumReplies, another.forumReplies);
  }

  /**
   * Computes a hash code from attributes: {@code forumPost}, {@code forumReplies}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each attribute is wrapped so that a null contributes 31 instead of throwing.
    int h = 31;
    h = h * 17 + Arrays.hashCode(new Object[]{ forumPost });
    h = h * 17 + Arrays.hashCode(new Object[]{ forumReplies });
    return h;
  }

  /**
   * Prints the immutable value {@code JsonForumTopicPosts} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonForumTopicPosts");
    helper.omitNullValues();
    helper.add("forumPost", forumPost);
    helper.add("forumReplies", forumReplies);
    return helper.toString();
  }

  /**
   * Creates builder for {@link ImmutableJsonForumTopicPosts ImmutableJsonForumTopicPosts}.
   * <pre>
   * ImmutableJsonForumTopicPosts.builder()
   *    .forumPost(com.cyvitia.core.datatype.json.JsonAdapter.JsonForumPost | null) // nullable {@link JsonAdapter.JsonForumTopicPosts#forumPost() forumPost}
   *    .addForumReplies(com.cyvitia.core.datatype.json.JsonAdapter.JsonForumPost) // {@link JsonAdapter.JsonForumTopicPosts#forumReplies() forumReplies} elements
   *    .build();
   * </pre>
   * @return A new ImmutableJsonForumTopicPosts builder
   */
  public static ImmutableJsonForumTopicPosts.Builder builder() {
    return new ImmutableJsonForumTopicPosts.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonForumTopicPosts ImmutableJsonForumTopicPosts}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    private JsonAdapter.JsonForumPost forumPost;
    /**
     * Stays null until the first addForumReplies() call. That is how build() tells "no replies
     * added" apart from an empty list.
     */
    private ImmutableList.Builder<JsonAdapter.JsonForumPost> forumReplies;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonForumTopicPosts#forumPost() forumPost} attribute.
     * @param forumPost The value for forumPost (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopicPosts.Builder forumPost(JsonAdapter.JsonForumPost forumPost) {
      this.forumPost = forumPost;
      return this;
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonForumTopicPosts#forumReplies() forumReplies} list.
     * @param element A forumReplies element
     * @return {@code this} builder for use in a chained invocation
     */
    public final ImmutableJsonForumTopicPosts.Builder addForumReplies(JsonAdapter.JsonForumPost element) {
      // The list builder is created lazily on the first add. Without this, build() could not
      // return null for the reply list.
      if (this.forumReplies == null) {
        this.forumReplies = ImmutableList.builder();
      }
      this.forumReplies.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonForumTopicPosts ImmutableJsonForumTopicPosts}.
     * The replies stay {@code null} when none were added.
     * @return An immutable instance of JsonForumTopicPosts
     */
    public ImmutableJsonForumTopicPosts build() {
      // Returns null replies when nothing was added, or an ImmutableList of the added posts in
      // insertion order otherwise.
      return new ImmutableJsonForumTopicPosts(forumPost, forumReplies == null ? null : forumReplies.build());
    }
  }
}
