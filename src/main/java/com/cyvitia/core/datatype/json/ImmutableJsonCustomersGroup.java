package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

/**
 * Immutable implementation of {@link JsonAdapter.JsonCustomersGroup}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableJsonCustomersGroup.builder()}.
 */
public final class ImmutableJsonCustomersGroup implements JsonAdapter.JsonCustomersGroup {
  /**
   * The customers list is never null. A build with nothing added produces an empty list.
   */
  private final ImmutableList<JsonAdapter.JsonCustomer> customers;

  private ImmutableJsonCustomersGroup(ImmutableList<JsonAdapter.JsonCustomer> customers) {
    this.customers = customers;
  }

  /**
   * @return The value of the {@code customers} attribute
   */
  @Override
  public final ImmutableList<JsonAdapter.JsonCustomer> customers() {
    return customers;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonCustomersGroup} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonCustomersGroup
        && equalTo((ImmutableJsonCustomersGroup) another);
  }

  private boolean equalTo(ImmutableJsonCustomersGroup another) {
    // List equality depends on element order, so the same customers in a different order make two
    // groups unequal.
    return customers.equals(another.customers);
  }

  /**
   * Computes a hash code from attributes: {@code customers}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 527;
    // With a single attribute the hash is just 527 plus the list's hash.
    h += customers.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonCustomersGroup}.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonCustomersGroup");
    helper.omitNullValues();
    return helper.add("customers", customers)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonCustomersGroup ImmutableJsonCustomersGroup}.
   * @return A new ImmutableJsonCustomersGroup builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonCustomersGroup ImmutableJsonCustomersGroup}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Starts empty, so there are no required bits and build cannot fail.
     */
    private ImmutableList.Builder<JsonAdapter.JsonCustomer> customers = ImmutableList.builder();

    private Builder() {
    }

    /**
     * Adds one element to the {@link JsonAdapter.JsonCustomersGroup#customers() customers} list.
     * @param element A customers element
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder addCustomers(JsonAdapter.JsonCustomer element) {
      // Customers are kept in the order they were added.
      this.customers.add(element);
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonCustomersGroup ImmutableJsonCustomersGroup} using the previously set values.
     * @return An immutable instance of JsonCustomersGroup
     */
    public final ImmutableJsonCustomersGroup build() {
      // Takes a snapshot of the customers added so far.
      return new ImmutableJsonCustomersGroup(customers.build());
    }
  }
}
