package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable value holding one required, non-null post stub; it mirrors ImmutableJsonPostReply but
 * wraps a stub instead of a full post.
 */
public final class ImmutableJsonPostStubReply implements JsonAdapter.JsonPostStubReply {
  private final JsonAdapter.JsonPostStub post;

  private ImmutableJsonPostStubReply(JsonAdapter.JsonPostStub post) {
    this.post = post;
  }

  /**
   * @return The value of the {@code post} attribute
   */
  @Override
  public final JsonAdapter.JsonPostStub post() {
    return post;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonPostStubReply} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonPostStubReply
        && equalTo((ImmutableJsonPostStubReply) another);
  }

  private boolean equalTo(ImmutableJsonPostStubReply another) {
    // post is never null here because the builder rejects both a null value and an unset post.
    return post.equals(another.post);
  }

  /**
   * Computes a hash code from attributes: {@code post}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Yields 527 plus the stub's own hash, so it is only as stable as the stub's hashCode.
    h = h * 17 + post.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonPostStubReply} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonPostStubReply")
        .omitNullValues()
        .add("post", post)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonPostStubReply ImmutableJsonPostStubReply}.
   * @return A new ImmutableJsonPostStubReply builder
   */
  public static ImmutableJsonPostStubReply.Builder builder() {
    return new ImmutableJsonPostStubReply.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonPostStubReply ImmutableJsonPostStubReply}.
   */
  public static final class Builder {
    /**
     * A single required bit; build() fails until post() has cleared it.
     */
    private static final long INIT_BIT_POST = 0x1L;
    private long initBits = 0x1;

    private JsonAdapter.JsonPostStub post;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonPostStubReply#post() post} attribute.
     * @param post The value for post 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonPostStubReply.Builder post(JsonAdapter.JsonPostStub post) {
      this.post = Preconditions.checkNotNull(post, "post");
      initBits &= ~INIT_BIT_POST;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonPostStubReply ImmutableJsonPostStubReply}.
     * @return An immutable instance of JsonPostStubReply
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonPostStubReply build() {
      // Throws IllegalStateException instead of building an instance with a null post.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonPostStubReply(post);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_POST) != 0) attributes.add("post");
      return "Cannot build JsonPostStubReply, some of required attributes are not set " + attributes;
    }
  }
}
