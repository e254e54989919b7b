/*
 * Holds one user record as a value object that cannot change after construction, with value-based
 * equality, hashing and a readable string form. Instances come only from the nested Builder:
 * callers set fields in any order, and build() passes them to the private constructor. The four
 * int count fields are required and tracked by a bitmask in the builder, so build() fails until
 * each has been set at least once. Every other field is optional and stays null if never set.
 * Group entries are collected one at a time into a list builder and frozen into an immutable list
 * at build time.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class ImmutableJsonUser implements JsonAdapter.JsonUser {
  private final String cyvitiaId;
  private final String firstName;
  private final String lastName;
  private final String email;
  private final String photo;
  private final Boolean verified;
  private final String role;
  private final String biography;
  private final String featuredBiography;
  private final JsonAdapter.JsonShortEvent currentEvent;
  private final Boolean ageCheck;
  private final Boolean canMessage;
  private final String gender;
  private final String auxEmail;
  /**
   * Null, not an empty list, when addGroupIds was never called on the builder, so readers of
   * groupIds() must check for null rather than only for emptiness.
   */
  private final ImmutableList<JsonAdapter.JsonGroupEntry> groupIds;
  /**
   * The four int counts have no null state, and the builder refuses to build until each is set, so
   * a zero here is always an explicit zero and never a default.
   */
  private final int numberOfFollowers;
  private final int numberOfFollowed;
  private final int numberOfPosts;
  private final int numberAttendedEvents;
  private final Boolean isOnline;

  /**
   * Private so the Builder is the only way to create instances; it stores the arguments as given,
   * with no null checks or copies.
   */
  private ImmutableJsonUser(
      String cyvitiaId,
      String firstName,
      String lastName,
      String email,
      String photo,
      Boolean verified,
      String role,
      String biography,
      String featuredBiography,
      JsonAdapter.JsonShortEvent currentEvent,
      Boolean ageCheck,
      Boolean canMessage,
      String gender,
      String auxEmail,
      ImmutableList<JsonAdapter.JsonGroupEntry> groupIds,
      int numberOfFollowers,
      int numberOfFollowed,
      int numberOfPosts,
      int numberAttendedEvents,
      Boolean isOnline) {
    this.cyvitiaId = cyvitiaId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.photo = photo;
    this.verified = verified;
    this.role = role;
    this.biography = biography;
    this.featuredBiography = featuredBiography;
    this.currentEvent = currentEvent;
    this.ageCheck = ageCheck;
    this.canMessage = canMessage;
    this.gender = gender;
    this.auxEmail = auxEmail;
    this.groupIds = groupIds;
    this.numberOfFollowers = numberOfFollowers;
    this.numberOfFollowed = numberOfFollowed;
    this.numberOfPosts = numberOfPosts;
    this.numberAttendedEvents = numberAttendedEvents;
    this.isOnline = isOnline;
  }

  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  @Override
  public final String firstName() {
    return firstName;
  }

  @Override
  public final String lastName() {
    return lastName;
  }

  @Override
  public final String email() {
    return email;
  }

  @Override
  public final String photo() {
    return photo;
  }

  @Override
  public final Boolean verified() {
    return verified;
  }

  @Override
  public final String role() {
    return role;
  }

  @Override
  public final String biography() {
    return biography;
  }

  @Override
  public final String featuredBiography() {
    return featuredBiography;
  }

  @Override
  public final JsonAdapter.JsonShortEvent currentEvent() {
    return currentEvent;
  }

  @Override
  public final Boolean ageCheck() {
    return ageCheck;
  }

  @Override
  public final Boolean canMessage() {
    return canMessage;
  }

  @Override
  public final String gender() {
    return gender;
  }

  @Override
  public final String auxEmail() {
    return auxEmail;
  }

  @Override
  public final ImmutableList<JsonAdapter.JsonGroupEntry> groupIds() {
    return groupIds;
  }

  @Override
  public final int numberOfFollowers() {
    return numberOfFollowers;
  }

  @Override
  public final int numberOfFollowed() {
    return numberOfFollowed;
  }

  @Override
  public final int numberOfPosts() {
    return numberOfPosts;
  }

  @Override
  public final int numberAttendedEvents() {
    return numberAttendedEvents;
  }

  @Override
  public final Boolean isOnline() {
    return isOnline;
  }

  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonUser
        && equalTo((ImmutableJsonUser) another);
  }

  private boolean equalTo(ImmutableJsonUser another) {
    // Checks all twenty fields. Objects.equal treats two nulls as equal and compares Booleans by
    // value, so null differs from false, while the int counts use plain ==.
    return Objects.equal(cyvitiaId, another.cyvitiaId)
        && Objects.equal(firstName, another.firstName)
        && Objects.equal(lastName, another.lastName)
        && Objects.equal(email, another.email)
        && Objects.equal(photo, another.photo)
        && Objects.equal(verified, another.verified)
        && Objects.equal(role, another.role)
        && Objects.equal(biography, another.biography)
        && Objects.equal(featuredBiography, another.featuredBiography)
        && Objects.equal(currentEvent, another.currentEvent)
        && Objects.equal(ageCheck, another.ageCheck)
        && Objects.equal(canMessage, another.canMessage)
        && Objects.equal(gender, another.gender)
        && Objects.equal(auxEmail, another.auxEmail)
        && Objects.equal(groupIds, another.groupIds)
        && numberOfFollowers == another.numberOfFollowers
        && numberOfFollowed == another.numberOfFollowed
        && numberOfPosts == another.numberOfPosts
        && numberAttendedEvents == another.numberAttendedEvents
        && Objects.equal(isOnline, another.isOnline);
  }

  @Override
  public final int hashCode() {
    // Each field is wrapped in a one-element array so that a null field hashes as 0 instead of
    // throwing. The first term gives 31 * h(cyvitiaId) + 527, and each later field is folded in as
    // h * 17 + fieldHash. Int overflow simply wraps.
    int h = Arrays.hashCode(new Object[]{cyvitiaId}) + 527;
    h = h * 17 + Arrays.hashCode(new Object[]{firstName});
    h = h * 17 + Arrays.hashCode(new Object[]{lastName});
    h = h * 17 + Arrays.hashCode(new Object[]{email});
    h = h * 17 + Arrays.hashCode(new Object[]{photo});
    h = h * 17 + Arrays.hashCode(new Object[]{verified});
    h = h * 17 + Arrays.hashCode(new Object[]{role});
    h = h * 17 + Arrays.hashCode(new Object[]{biography});
    h = h * 17 + Arrays.hashCode(new Object[]{featuredBiography});
    h = h * 17 + Arrays.hashCode(new Object[]{currentEvent});
    h = h * 17 + Arrays.hashCode(new Object[]{ageCheck});
    h = h * 17 + Arrays.hashCode(new Object[]{canMessage});
    h = h * 17 + Arrays.hashCode(new Object[]{gender});
    h = h * 17 + Arrays.hashCode(new Object[]{auxEmail});
    h = h * 17 + Arrays.hashCode(new Object[]{groupIds});
    // The int counts are added directly, because primitives cannot be null and need no array
    // wrapping.
    h = h * 17 + numberOfFollowers;
    h = h * 17 + numberOfFollowed;
    h = h * 17 + numberOfPosts;
    h = h * 17 + numberAttendedEvents;
    h = h * 17 + Arrays.hashCode(new Object[]{isOnline});
    return h;
  }

  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonUser");
    // Null fields are left out of the output, so an unset optional field is absent rather than
    // printed as null, while the int counts always appear.
    helper.omitNullValues();
    return helper.add("cyvitiaId", cyvitiaId)
        .add("firstName", firstName)
        .add("lastName", lastName)
        .add("email", email)
        .add("photo", photo)
        .add("verified", verified)
        .add("role", role)
        .add("biography", biography)
        .add("featuredBiography", featuredBiography)
        .add("currentEvent", currentEvent)
        .add("ageCheck", ageCheck)
        .add("canMessage", canMessage)
        .add("gender", gender)
        .add("auxEmail", auxEmail)
        .add("groupIds", groupIds)
        .add("numberOfFollowers", numberOfFollowers)
        .add("numberOfFollowed", numberOfFollowed)
        .add("numberOfPosts", numberOfPosts)
        .add("numberAttendedEvents", numberAttendedEvents)
        .add("isOnline", isOnline)
        .toString();
  }

  public static ImmutableJsonUser.Builder builder() {
    return new ImmutableJsonUser.Builder();
  }

  public static final class Builder {
    /**
     * Each required int field owns one bit; initBits starts at 0xf with all four set, and each
     * count setter clears its own bit.
     */
    private static final long INIT_BIT_NUMBER_OF_FOLLOWERS = 0x1L;
    private static final long INIT_BIT_NUMBER_OF_FOLLOWED = 0x2L;
    private static final long INIT_BIT_NUMBER_OF_POSTS = 0x4L;
    private static final long INIT_BIT_NUMBER_ATTENDED_EVENTS = 0x8L;
    private long initBits = 0xfL;

    private String cyvitiaId;
    private String firstName;
    private String lastName;
    private String email;
    private String photo;
    private Boolean verified;
    private String role;
    private String biography;
    private String featuredBiography;
    private JsonAdapter.JsonShortEvent currentEvent;
    private Boolean ageCheck;
    private Boolean canMessage;
    private String gender;
    private String auxEmail;
    /**
     * Created lazily by the first addGroupIds call, so a user with no entries is built with a null
     * list rather than an empty one.
     */
    private ImmutableList.Builder<JsonAdapter.JsonGroupEntry> groupIds = null;
    private int numberOfFollowers;
    private int numberOfFollowed;
    private int numberOfPosts;
    private int numberAttendedEvents;
    private Boolean isOnline;

    private Builder() {
    }

    public final ImmutableJsonUser.Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = cyvitiaId;
      return this;
    }

    public final ImmutableJsonUser.Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    public final ImmutableJsonUser.Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    public final ImmutableJsonUser.Builder email(String email) {
      this.email = email;
      return this;
    }

    public final ImmutableJsonUser.Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    public final ImmutableJsonUser.Builder verified(Boolean verified) {
      this.verified = verified;
      return this;
    }

    public final ImmutableJsonUser.Builder role(String role) {
      this.role = role;
      return this;
    }

    public final ImmutableJsonUser.Builder biography(String biography) {
      this.biography = biography;
      return this;
    }

    public final ImmutableJsonUser.Builder featuredBiography(String featuredBiography) {
      this.featuredBiography = featuredBiography;
      return this;
    }

    public final ImmutableJsonUser.Builder currentEvent(JsonAdapter.JsonShortEvent currentEvent) {
      this.currentEvent = currentEvent;
      return this;
    }

    public final ImmutableJsonUser.Builder ageCheck(Boolean ageCheck) {
      this.ageCheck = ageCheck;
      return this;
    }

    public final ImmutableJsonUser.Builder canMessage(Boolean canMessage) {
      this.canMessage = canMessage;
      return this;
    }

    public final ImmutableJsonUser.Builder gender(String gender) {
      this.gender = gender;
      return this;
    }

    public final ImmutableJsonUser.Builder auxEmail(String auxEmail) {
      this.auxEmail = auxEmail;
      return this;
    }

    /**
     * Appends one entry per call, keeping order and duplicates; ImmutableList.Builder rejects a
     * null entry with a NullPointerException.
     */
    public final ImmutableJsonUser.Builder addGroupIds(JsonAdapter.JsonGroupEntry groupIds) {
      if (this.groupIds == null) {
        this.groupIds = ImmutableList.builder();
      }
      this.groupIds.add(groupIds);
      return this;
    }

    public final ImmutableJsonUser.Builder numberOfFollowers(int numberOfFollowers) {
      this.numberOfFollowers = numberOfFollowers;
      // Clears only this field's bit, so passing 0 still counts as set, and a repeated call just
      // overwrites the value while the bit stays cleared.
      initBits &= ~INIT_BIT_NUMBER_OF_FOLLOWERS;
      return this;
    }

    public final ImmutableJsonUser.Builder numberOfFollowed(int numberOfFollowed) {
      this.numberOfFollowed = numberOfFollowed;
      initBits &= ~INIT_BIT_NUMBER_OF_FOLLOWED;
      return this;
    }

    public final ImmutableJsonUser.Builder numberOfPosts(int numberOfPosts) {
      this.numberOfPosts = numberOfPosts;
      initBits &= ~INIT_BIT_NUMBER_OF_POSTS;
      return this;
    }

    public final ImmutableJsonUser.Builder numberAttendedEvents(int numberAttendedEvents) {
      this.numberAttendedEvents = numberAttendedEvents;
      initBits &= ~INIT_BIT_NUMBER_ATTENDED_EVENTS;
      return this;
    }

    public final ImmutableJsonUser.Builder isOnline(Boolean isOnline) {
      this.isOnline = isOnline;
      return this;
    }

    public final ImmutableJsonUser build() {
      // Any bit still set means a required count was never given. Example: if only numberOfPosts
      // was set, initBits is 0xf & ~0x4 = 0xb, and the message names the other three.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      // The builder is not reset, so build() can be called again. Each call freezes a separate
      // list, so group entries added afterwards appear only in later builds.
      return new ImmutableJsonUser(
          cyvitiaId,
          firstName,
          lastName,
          email,
          photo,
          verified,
          role,
          biography,
          featuredBiography,
          currentEvent,
          ageCheck,
          canMessage,
          gender,
          auxEmail,
          groupIds == null ? null : groupIds.build(),
          numberOfFollowers,
          numberOfFollowed,
          numberOfPosts,
          numberAttendedEvents,
          isOnline);
    }

    /**
     * Tests the bits in a fixed order, so the missing names always appear as followers, followed,
     * posts, attended events, whatever order the setters were called in.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_NUMBER_OF_FOLLOWERS) != 0) attributes.add("numberOfFollowers");
      if ((initBits & INIT_BIT_NUMBER_OF_FOLLOWED) != 0) attributes.add("numberOfFollowed");
      if ((initBits & INIT_BIT_NUMBER_OF_POSTS) != 0) attributes.add("numberOfPosts");
      if ((initBits & INIT_BIT_NUMBER_ATTENDED_EVENTS) != 0) attributes.add("numberAttendedEvents");
      return "Cannot build JsonUser, some of required attributes are not set " + attributes;
    }
  }
}
