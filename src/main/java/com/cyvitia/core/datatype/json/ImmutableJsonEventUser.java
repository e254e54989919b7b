package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value type keyed by a required eventId; userId, name, photo and amIFollowing may be null.
 */
@SuppressWarnings({"all"})
public final class ImmutableJsonEventUser implements JsonAdapter.JsonEventUser {
  private final String eventId;
  private final String userId;
  private final String name;
  private final String photo;
  // Boxed Boolean, so null, false and true are three distinct states, and equals tells them apart.
  private final Boolean amIFollowing;

  private ImmutableJsonEventUser(
      String eventId,
      String userId,
      String name,
      String photo,
      Boolean amIFollowing) {
    this.eventId = eventId;
    this.userId = userId;
    this.name = name;
    this.photo = photo;
    this.amIFollowing = amIFollowing;
  }

  /**
   * @return The value of the {@code eventId} attribute
   */
  @Override
  public final String eventId() {
    return eventId;
  }

  /**
   * @return The value of the {@code userId} attribute
   */
  @Override
  public final String userId() {
    return userId;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public final String name() {
    return name;
  }

  /**
   * @return The value of the {@code photo} attribute
   */
  @Override
  public final String photo() {
    return photo;
  }

  /**
   * @return The value of the {@code amIFollowing} attribute
   */
  @Override
  public final Boolean amIFollowing() {
    return amIFollowing;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonEventUser} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonEventUser
        && equalTo((ImmutableJsonEventUser) another);
  }

  // Only eventId is compared directly, which relies on the builder's null check; every other field
  // uses null-tolerant Objects.equal.
  private boolean equalTo(ImmutableJsonEventUser another) {
    return eventId.equals(another.eventId)
        && Objects.equal(userId, another.userId)
        && Objects.equal(name, another.name)
        && Objects.equal(photo, another.photo)
        && Objects.equal(amIFollowing, another.amIFollowing);
  }

  /**
   * Computes a hash code from attributes: {@code eventId}, {@code userId}, {@code name}, {@code photo}, {@code amIFollowing}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // h * 17 + value per field, in the same order as equalTo, starting from 31; a null field
    // contributes 0 through Objects.hashCode.
    int h = 31;
    h += (h << 4) + eventId.hashCode();
    h += (h << 4) + Objects.hashCode(userId);
    h += (h << 4) + Objects.hashCode(name);
    h += (h << 4) + Objects.hashCode(photo);
    h += (h << 4) + Objects.hashCode(amIFollowing);
    return h;
  }

  /**
   * Prints the immutable value {@code JsonEventUser} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null fields, including an unknown amIFollowing, are dropped from the text; an empty result
    // body means only eventId was set.
    return MoreObjects.toStringHelper("JsonEventUser")
        .omitNullValues()
        .add("eventId", eventId)
        .add("userId", userId)
        .add("name", name)
        .add("photo", photo)
        .add("amIFollowing", amIFollowing)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonEventUser ImmutableJsonEventUser}.
   * <pre>
   * ImmutableJsonEventUser.builder()
   *    .eventId(String) // required {@link JsonAdapter.JsonEventUser#eventId() eventId}
   *    .userId(String | null) // nullable {@link JsonAdapter.JsonEventUser#userId() userId}
   *    .name(String | null) // nullable {@link JsonAdapter.JsonEventUser#name() name}
   *    .photo(String | null) // nullable {@link JsonAdapter.JsonEventUser#photo() photo}
   *    .amIFollowing(Boolean | null) // nullable {@link JsonAdapter.JsonEventUser#amIFollowing() amIFollowing}
   *    .build();
   * </pre>
   * @return A new ImmutableJsonEventUser builder
   */
  public static ImmutableJsonEventUser.Builder builder() {
    return new ImmutableJsonEventUser.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonEventUser ImmutableJsonEventUser}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  public static final class Builder {
    /**
     * Only eventId is tracked; every other attribute may be left unset and stays null.
     */
    private static final long INIT_BIT_EVENT_ID = 0x1L;
    private long initBits = 0x1L;

    private String eventId;
    private String userId;
    private String name;
    private String photo;
    private Boolean amIFollowing;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventUser#eventId() eventId} attribute.
     * @param eventId The value for eventId 
     * @return {@code this} builder for chained invocation
     */
    public final Builder eventId(String eventId) {
      // Rejects null before clearing the bit, so a failed call still leaves eventId missing.
      this.eventId = Preconditions.checkNotNull(eventId, "eventId");
      initBits &= ~INIT_BIT_EVENT_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventUser#userId() userId} attribute.
     * @param userId The value for userId (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventUser#name() name} attribute.
     * @param name The value for name (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder name(String name) {
      this.name = name;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventUser#photo() photo} attribute.
     * @param photo The value for photo (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonEventUser#amIFollowing() amIFollowing} attribute.
     * @param amIFollowing The value for amIFollowing (can be {@code null})
     * @return {@code this} builder for chained invocation
     */
    public final Builder amIFollowing(Boolean amIFollowing) {
      // Passing null clears a value set earlier, back to the unknown state.
      this.amIFollowing = amIFollowing;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonEventUser ImmutableJsonEventUser}.
     * @return An immutable instance of JsonEventUser
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonEventUser build() {
      // Fails only when eventId was never set successfully.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonEventUser(
          eventId,
          userId,
          name,
          photo,
          amIFollowing);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
      return "Cannot build JsonEventUser, some of required attributes are not set " + attributes;
    }
  }
}
