package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable login value. userId, authtoken and authsecret are never null, and verified is always
 * explicitly set, because the builder requires all four.
 */
public final class ImmutableJsonLogin implements JsonAdapter.JsonLogin {
  private final String userId;
  private final String email;
  private final String firstName;
  private final String lastName;
  private final String photo;
  private final String role;
  private final boolean verified;
  private final String authtoken;
  private final String authsecret;

  private ImmutableJsonLogin(
      String userId,
      String email,
      String firstName,
      String lastName,
      String photo,
      String role,
      boolean verified,
      String authtoken,
      String authsecret) {
    this.userId = userId;
    this.email = email;
    this.firstName = firstName;
    this.lastName = lastName;
    this.photo = photo;
    this.role = role;
    this.verified = verified;
    this.authtoken = authtoken;
    this.authsecret = authsecret;
  }

  /**
   * @return The value of the {@code userId} attribute
   */
  @Override
  public final String userId() {
    return userId;
  }

  /**
   * @return The value of the {@code email} attribute
   */
  @Override
  public final String email() {
    return email;
  }

  /**
   * @return The value of the {@code firstName} attribute
   */
  @Override
  public final String firstName() {
    return firstName;
  }

  /**
   * @return The value of the {@code lastName} attribute
   */
  @Override
  public final String lastName() {
    return lastName;
  }

  /**
   * @return The value of the {@code photo} attribute
   */
  @Override
  public final String photo() {
    return photo;
  }

  /**
   * @return The value of the {@code role} attribute
   */
  @Override
  public final String role() {
    return role;
  }

  /**
   * @return The value of the {@code verified} attribute
   */
  @Override
  public final boolean verified() {
    return verified;
  }

  /**
   * @return The value of the {@code authtoken} attribute
   */
  @Override
  public final String authtoken() {
    return authtoken;
  }

  /**
   * @return The value of the {@code authsecret} attribute
   */
  @Override
  public final String authsecret() {
    return authsecret;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonLogin} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonLogin
        && equalTo((ImmutableJsonLogin) another);
  }

  private boolean equalTo(ImmutableJsonLogin another) {
    // userId, authtoken and authsecret are compared directly because the builder guarantees they
    // are non-null. The optional strings go through Objects.equal.
    return userId.equals(another.userId)
        && Objects.equal(email, another.email)
        && Objects.equal(firstName, another.firstName)
        && Objects.equal(lastName, another.lastName)
        && Objects.equal(photo, another.photo)
        && Objects.equal(role, another.role)
        && verified == another.verified
        && authtoken.equals(another.authtoken)
        && authsecret.equals(another.authsecret);
  }

  /**
   * Computes a hash code from attributes: {@code userId}, {@code email}, {@code firstName}, {@code lastName}, {@code photo}, {@code role}, {@code verified}, {@code authtoken}, {@code authsecret}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Same scheme as the other values: start at 527, then h * 17 plus each attribute's hash, in
    // declaration order. If userId hashes to 0, h is 527 after this step.
    int h = 527;
    h += userId.hashCode();
    h = h * 17 + Arrays.hashCode(new Object[]{email});
    h = h * 17 + Arrays.hashCode(new Object[]{firstName});
    h = h * 17 + Arrays.hashCode(new Object[]{lastName});
    h = h * 17 + Arrays.hashCode(new Object[]{photo});
    h = h * 17 + Arrays.hashCode(new Object[]{role});
    // Booleans.hashCode gives 1231 for true and 1237 for false, matching Boolean.hashCode.
    h = h * 17 + Booleans.hashCode(verified);
    h = h * 17 + authtoken.hashCode();
    h = h * 17 + authsecret.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonLogin} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonLogin")
        .omitNullValues()
        .add("userId", userId)
        .add("email", email)
        .add("firstName", firstName)
        .add("lastName", lastName)
        .add("photo", photo)
        .add("role", role)
        .add("verified", verified)
        .add("authtoken", authtoken)
        .add("authsecret", authsecret)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonLogin ImmutableJsonLogin}.
   * @return A new ImmutableJsonLogin builder
   */
  public static ImmutableJsonLogin.Builder builder() {
    return new ImmutableJsonLogin.Builder();
  }

  /**
   * Builds instances of {@link JsonAdapter.JsonLogin JsonLogin}.
   */
  public static final class Builder {
    /**
     * Each required attribute owns one bit: userId 1, verified 2, authtoken 4, authsecret 8.
     */
    private static final long INIT_BIT_USER_ID = 0x1L;
    private static final long INIT_BIT_VERIFIED = 0x2L;
    private static final long INIT_BIT_AUTHTOKEN = 0x4L;
    private static final long INIT_BIT_AUTHSECRET = 0x8L;
    /**
     * 0xf means all four required bits start out set.
     */
    private long initBits = 0xfL;

    private String userId;
    private String email;
    private String firstName;
    private String lastName;
    private String photo;
    private String role;
    /**
     * verified is primitive, so the default false cannot be told apart from an explicit false.
     * INIT_BIT_VERIFIED is what forces the caller to set it.
     */
    private boolean verified;
    private String authtoken;
    private String authsecret;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder userId(String userId) {
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#email() email} attribute.
     * @param email The value for email
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder email(String email) {
      this.email = email;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#firstName() firstName} attribute.
     * @param firstName The value for firstName
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#lastName() lastName} attribute.
     * @param lastName The value for lastName
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#photo() photo} attribute.
     * @param photo The value for photo
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#role() role} attribute.
     * @param role The value for role
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder role(String role) {
      this.role = role;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#verified() verified} attribute.
     * @param verified The value for verified 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder verified(boolean verified) {
      // No null check is needed because the parameter is a primitive. Clearing the bit records
      // that a value was given, even when that value is false.
      this.verified = verified;
      initBits &= ~INIT_BIT_VERIFIED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#authtoken() authtoken} attribute.
     * @param authtoken The value for authtoken 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder authtoken(String authtoken) {
      // A null argument throws before the bit is cleared, so the attribute still counts as
      // missing.
      this.authtoken = Preconditions.checkNotNull(authtoken, "authtoken");
      initBits &= ~INIT_BIT_AUTHTOKEN;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonLogin#authsecret() authsecret} attribute.
     * @param authsecret The value for authsecret 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder authsecret(String authsecret) {
      this.authsecret = Preconditions.checkNotNull(authsecret, "authsecret");
      initBits &= ~INIT_BIT_AUTHSECRET;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonLogin ImmutableJsonLogin}.
     * @return An immutable instance of JsonLogin
     * @throws IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonLogin build() {
      // For example, if only userId and verified have been set, initBits is 0xc and the message
      // lists [authtoken, authsecret].
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonLogin(userId, email, firstName, lastName, photo, role, verified, authtoken, authsecret);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_VERIFIED) != 0) attributes.add("verified");
      if ((initBits & INIT_BIT_AUTHTOKEN) != 0) attributes.add("authtoken");
      if ((initBits & INIT_BIT_AUTHSECRET) != 0) attributes.add("authsecret");
      return "Cannot build JsonLogin, some of required attributes are not set " + attributes;
    }
  }
}
