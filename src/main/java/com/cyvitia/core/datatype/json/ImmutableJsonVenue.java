/*
 * Holds one venue record, with its address parts, name, identifiers and a list of float
 * coordinates, as a value object that cannot change. The nested Builder has no required fields:
 * build() always succeeds, unset string fields are null, and location is always a list, which is
 * empty when no coordinates were added. Equality and hashing cover every field, and location is
 * compared element by element.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;

public final class ImmutableJsonVenue implements JsonAdapter.JsonVenue {
  private final String id;
  private final String cyvitiaId;
  private final String addr1;
  private final String addr2;
  private final String city;
  private final String county;
  private final String postcode;
  private final String country;
  private final String name;
  /**
   * Never null, because the builder always supplies a list, possibly an empty one. Values keep the
   * order in which they were added, and the code does not limit how many there are.
   */
  private final ImmutableList<Float> location;

  private ImmutableJsonVenue(
      String id,
      String cyvitiaId,
      String addr1,
      String addr2,
      String city,
      String county,
      String postcode,
      String country,
      String name,
      ImmutableList<Float> location) {
    this.id = id;
    this.cyvitiaId = cyvitiaId;
    this.addr1 = addr1;
    this.addr2 = addr2;
    this.city = city;
    this.county = county;
    this.postcode = postcode;
    this.country = country;
    this.name = name;
    this.location = location;
  }

  @Override
  public final String id() {
    return id;
  }

  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  @Override
  public final String addr1() {
    return addr1;
  }

  @Override
  public final String addr2() {
    return addr2;
  }

  @Override
  public final String city() {
    return city;
  }

  @Override
  public final String county() {
    return county;
  }

  @Override
  public final String postcode() {
    return postcode;
  }

  @Override
  public final String country() {
    return country;
  }

  @Override
  public final String name() {
    return name;
  }

  @Override
  public final ImmutableList<Float> location() {
    return location;
  }

  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonVenue
        && equalTo((ImmutableJsonVenue) another);
  }

  /**
   * location.equals is called with no null check, which relies on the builder never passing null.
   * The elements compare with Float.equals, so NaN equals NaN, but 0.0f and -0.0f differ.
   */
  private boolean equalTo(ImmutableJsonVenue another) {
    return Objects.equal(id, another.id)
        && Objects.equal(cyvitiaId, another.cyvitiaId)
        && Objects.equal(addr1, another.addr1)
        && Objects.equal(addr2, another.addr2)
        && Objects.equal(city, another.city)
        && Objects.equal(county, another.county)
        && Objects.equal(postcode, another.postcode)
        && Objects.equal(country, another.country)
        && Objects.equal(name, another.name)
        && location.equals(another.location);
  }

  @Override
  public final int hashCode() {
    int h = Arrays.hashCode(new Object[]{id}) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{cyvitiaId});
    h = h * 17 + Arrays.hashCode(new Object[]{addr1});
    h = h * 17 + Arrays.hashCode(new Object[]{addr2});
    h = h * 17 + Arrays.hashCode(new Object[]{city});
    h = h * 17 + Arrays.hashCode(new Object[]{county});
    h = h * 17 + Arrays.hashCode(new Object[]{postcode});
    h = h * 17 + Arrays.hashCode(new Object[]{country});
    h = h * 17 + Arrays.hashCode(new Object[]{name});
    // Hashed directly instead of through a wrapper array, since location is never null.
    h = h * 17 + location.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonVenue");
    helper.omitNullValues();
    return helper.add("id", id)
        .add("cyvitiaId", cyvitiaId)
        .add("addr1", addr1)
        .add("addr2", addr2)
        .add("city", city)
        .add("county", county)
        .add("postcode", postcode)
        .add("country", country)
        .add("name", name)
        .add("location", location)
        .toString();
  }

  public static ImmutableJsonVenue.Builder builder() {
    return new ImmutableJsonVenue.Builder();
  }

  public static final class Builder {
    private String id;
    private String cyvitiaId;
    private String addr1;
    private String addr2;
    private String city;
    private String county;
    private String postcode;
    private String country;
    private String name;
    /**
     * Created eagerly, unlike the lazy group list in the user builder, so build() never produces a
     * null location.
     */
    private ImmutableList.Builder<Float> location = ImmutableList.builder();

    private Builder() {
    }

    public final ImmutableJsonVenue.Builder id(String id) {
      this.id = id;
      return this;
    }

    public final ImmutableJsonVenue.Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = cyvitiaId;
      return this;
    }

    public final ImmutableJsonVenue.Builder addr1(String addr1) {
      this.addr1 = addr1;
      return this;
    }

    public final ImmutableJsonVenue.Builder addr2(String addr2) {
      this.addr2 = addr2;
      return this;
    }

    public final ImmutableJsonVenue.Builder city(String city) {
      this.city = city;
      return this;
    }

    public final ImmutableJsonVenue.Builder county(String county) {
      this.county = county;
      return this;
    }

    public final ImmutableJsonVenue.Builder postcode(String postcode) {
      this.postcode = postcode;
      return this;
    }

    public final ImmutableJsonVenue.Builder country(String country) {
      this.country = country;
      return this;
    }

    public final ImmutableJsonVenue.Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Each float is boxed to Float and appended. For example, addLocation(51.5f) followed by
     * addLocation(-0.1f) gives the list [51.5, -0.1] in that order.
     */
    public final ImmutableJsonVenue.Builder addLocation(float location) {
      this.location.add(location);
      return this;
    }

    public final ImmutableJsonVenue build() {
      // No checks are made here. build() can be repeated, and each call freezes the coordinates
      // added so far into a new list.
      return new ImmutableJsonVenue(id, cyvitiaId, addr1, addr2, city, county, postcode, country,
          name, location.build());
    }
  }
}
