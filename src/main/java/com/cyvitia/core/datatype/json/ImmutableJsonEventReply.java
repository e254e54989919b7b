package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Wrapper holding a single required event; the builder guarantees it is never null.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonEventReply implements JsonAdapter.JsonEventReply {
  private final JsonAdapter.JsonEvent event;

  private ImmutableJsonEventReply(JsonAdapter.JsonEvent event) {
    this.event = event;
  }

  /**
   * @return The value of the {@code event} attribute
   */
  @Override
  public final JsonAdapter.JsonEvent event() {
    return event;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonEventReply} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonEventReply
        && equalTo((ImmutableJsonEventReply) another);
  }

  // event.equals needs no null guard because build() always has a non-null event.
  private boolean equalTo(ImmutableJsonEventReply another) {
    return event.equals(another.event);
  }

  /**
   * Computes a hash code from attributes: {@code event}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // 31 * 17 plus the event hash; it depends entirely on the event's own hashCode.
    int h = 31;
    h += (h << 4) + event.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonEventReply} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonEventReply")
        .omitNullValues()
        .add("event", event)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonEventReply ImmutableJsonEventReply}.
   * <pre>
   * ImmutableJsonEventReply.builder()
   *    .event(JsonAdapter.JsonEvent) // required {@link JsonAdapter.JsonEventReply#event() event}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonEventReply builder
   */
  public static ImmutableJsonEventReply.Builder builder() {
    return new ImmutableJsonEventReply.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonEventReply ImmutableJsonEventReply}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * The single required bit; initBits starts set and build() fails until event() succeeds.
     */
    private static final long INIT_BIT_EVENT = 0x1L;
    private long initBits = 0x1L;

    private JsonAdapter.JsonEvent event;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventReply#event() event} attribute.
     * @param event The value for event 
     * @return {@code this} builder for chained invocation
     */
    public final Builder event(JsonAdapter.JsonEvent event) {
      // A null event throws NullPointerException and leaves the bit set.
      this.event = Preconditions.checkNotNull(event, "event");
      initBits &= ~INIT_BIT_EVENT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonEventReply ImmutableJsonEventReply}.
     * @return An immutable instance of JsonEventReply
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonEventReply build() {
      // Throws IllegalStateException naming event when event() was never called successfully.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonEventReply(event);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_EVENT) != 0) attributes.add("event");
      return "Cannot build JsonEventReply, some of required attributes are not set " + attributes;
    }
  }
}
