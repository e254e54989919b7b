package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Immutable implementation of {@link JsonAdapter.JsonChats}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJsonChats.builder()}.
 */
public final class ImmutableJsonChats implements JsonAdapter.JsonChats {
  /**
   * The chats list is never null. The builder always starts it empty, so a build with nothing
   * added gives an empty list.
   */
  private final ImmutableList<JsonAdapter.JsonChat> chats;

  private ImmutableJsonChats(ImmutableList<JsonAdapter.JsonChat> chats) {
    this.chats = chats;
  }

  /**
   * @return The value of the {@code chats} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonChat> chats() {
    return chats;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonChats} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonChats
        && equalTo((ImmutableJsonChats) another);
  }

  private boolean equalTo(ImmutableJsonChats another) {
    // Lists compare by element order, so the same chats added in a different order make two
    // instances unequal.
    return chats.equals(another.chats);
  }

  /**
   * Computes a hash code from attributes: {@code chats}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 527;
    // With a single attribute the hash is simply 527 plus the list's own hash.
    h += chats.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonChats}.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonChats");
    helper.omitNullValues();
    return helper.add("chats", chats)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonChats ImmutableJsonChats}.
   * @return A new ImmutableJsonChats builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonChats ImmutableJsonChats}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Starts as an empty list builder, so chats needs no required bit and build never fails.
     */
    private ImmutableList.Builder<JsonAdapter.JsonChat> chats = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Adds one element to the {@link JsonAdapter.JsonChats#chats() chats} list.
     * @param element A chats element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addChats(JsonAdapter.JsonChat element) {
      // Elements are appended in call order, and that order is kept in the built list.
      this.chats.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonChats ImmutableJsonChats} using the previously set values.
     * @return An immutable instance of JsonChats
     */
    public final ImmutableJsonChats build() {
      // Each build takes a snapshot of the elements added so far.
      return new ImmutableJsonChats(chats.build());
    }
  }
}
