/*
 * Immutable value with no fields, made only through its builder. Every instance equals every
 * other, shares one constant hash code and prints as "JsonAdapter{}".
 */
package com.cyvitia.core.datatype.json;

public final class ImmutableJsonAdapter extends JsonAdapter {

  private ImmutableJsonAdapter(Builder builder) {
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonAdapter
        && equalTo((ImmutableJsonAdapter) another);
  }

  private boolean equalTo(ImmutableJsonAdapter another) {
    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash keeps equals and hashCode consistent, since all instances compare equal.
    return -1934229487;
  }

  @Override
  public String toString() {
    return "JsonAdapter{}";
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {

    private Builder() {
    }

    public ImmutableJsonAdapter build() {
      return new ImmutableJsonAdapter(this);
    }
  }
}
