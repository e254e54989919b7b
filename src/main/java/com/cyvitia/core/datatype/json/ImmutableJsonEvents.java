package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Holds an immutable list of events; it may be empty, and the order of the add calls is kept.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonEvents implements JsonAdapter.JsonEvents {
  private final ImmutableList<JsonAdapter.JsonEvent> events;

  private ImmutableJsonEvents(ImmutableList<JsonAdapter.JsonEvent> events) {
    this.events = events;
  }

  /**
   * @return The value of the {@code events} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonEvent> events() {
    // The list is immutable, so callers can share it without copying.
    return events;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonEvents} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonEvents
        && equalTo((ImmutableJsonEvents) another);
  }

  private boolean equalTo(ImmutableJsonEvents another) {
    // List equality is order-sensitive: the same events in another order are not equal.
    return events.equals(another.events);
  }

  /**
   * Computes a hash code from attributes: {@code events}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // 31 * 17 plus the list hash, which itself depends on element order.
    int h = 31;
    h += (h << 4) + events.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonEvents} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonEvents")
        .omitNullValues()
        .add("events", events)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonEvents ImmutableJsonEvents}.
   * <pre>
   * ImmutableJsonEvents.builder()
   *    .addEvents(JsonAdapter.JsonEvent) // {@link JsonAdapter.JsonEvents#events() events} elements
   *    .build();
   * </pre>
   * @return A new ImmutableJsonEvents builder
   */
  public static ImmutableJsonEvents.Builder builder() {
    return new ImmutableJsonEvents.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonEvents ImmutableJsonEvents}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Elements accumulate here; Guava's ImmutableList.Builder rejects null elements with
     * NullPointerException.
     */
    private ImmutableList.Builder<JsonAdapter.JsonEvent> events = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Adds one element to {@link JsonAdapter.JsonEvents#events() events} list.
     * @param element A events element
     * @return {@code this} builder for chained invocation
     */
    public final Builder addEvents(JsonAdapter.JsonEvent element) {
      // A null element throws at this call rather than at build(); duplicates are kept.
      this.events.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonEvents ImmutableJsonEvents}.
     * @return An immutable instance of JsonEvents
     */
    public final ImmutableJsonEvents build() {
      // No required attributes, so this never throws; with no addEvents calls it yields an empty
      // list.
      return new ImmutableJsonEvents(events.build());
    }
  }
}
