package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable value holding one required, non-null post; instances come only from the builder, which
 * rejects a missing post.
 */
public final class ImmutableJsonPostReply implements JsonAdapter.JsonPostReply {
  private final JsonAdapter.JsonPost post;

  private ImmutableJsonPostReply(JsonAdapter.JsonPost post) {
    this.post = post;
  }

  /**
   * @return The value of the {@code post} attribute
   */
  @Override
  public final JsonAdapter.JsonPost post() {
    return post;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonPostReply} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonPostReply
        && equalTo((ImmutableJsonPostReply) another);
  }

  private boolean equalTo(ImmutableJsonPostReply another) {
    // No null guard is needed: the builder's checks mean post is never null here.
    return post.equals(another.post);
  }

  /**
   * Computes a hash code from attributes: {@code post}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // With one attribute the hash is 31 * 17 + post.hashCode(), i.e. 527 plus the post's hash.
    h = h * 17 + post.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonPostReply} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonPostReply")
        .omitNullValues()
        .add("post", post)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonPostReply ImmutableJsonPostReply}.
   * @return A new ImmutableJsonPostReply builder
   */
  public static ImmutableJsonPostReply.Builder builder() {
    return new ImmutableJsonPostReply.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonPostReply ImmutableJsonPostReply}.
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit; a set bit means the attribute has not yet been
     * supplied.
     */
    private static final long INIT_BIT_POST = 0x1L;
    /**
     * Starts with every required bit set, so build() fails until post() has been called.
     */
    private long initBits = 0x1;

    private JsonAdapter.JsonPost post;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonPostReply#post() post} attribute.
     * @param post The value for post 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonPostReply.Builder post(JsonAdapter.JsonPost post) {
      this.post = Preconditions.checkNotNull(post, "post");
      // Clearing the bit marks post as supplied; calling post() again just replaces the value.
      initBits &= ~INIT_BIT_POST;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonPostReply ImmutableJsonPostReply}.
     * @return An immutable instance of JsonPostReply
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonPostReply build() {
      // Any bit still set means a required attribute is missing, and the message names each one.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonPostReply(post);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists only the attributes whose bits are still set, so the message names exactly what is
      // missing.
      if ((initBits & INIT_BIT_POST) != 0) attributes.add("post");
      return "Cannot build JsonPostReply, some of required attributes are not set " + attributes;
    }
  }
}
