package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;

import java.util.List;

/**
 * Immutable value in which userId and verified are required and the remaining seven attributes are
 * optional and may be null.
 */
public final class ImmutableJsonRegister implements JsonAdapter.JsonRegister {
  private final String userId;
  private final String email;
  private final String firstName;
  private final String lastName;
  private final String photo;
  private final String role;
  private final boolean verified;
  private final String authtoken;
  private final String authsecret;

  private ImmutableJsonRegister(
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
   * This instance is equal to all instances of {@code ImmutableJsonRegister} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonRegister
        && equalTo((ImmutableJsonRegister) another);
  }

  private boolean equalTo(ImmutableJsonRegister another) {
    // userId uses a plain equals because the builder guarantees it is non-null; the optional
    // fields use null-safe comparison.
    return userId.equals(another.userId)
        && Objects.equal(email, another.email)
        && Objects.equal(firstName, another.firstName)
        && Objects.equal(lastName, another.lastName)
        && Objects.equal(photo, another.photo)
        && Objects.equal(role, another.role)
        && verified == another.verified
        && Objects.equal(authtoken, another.authtoken)
        && Objects.equal(authsecret, another.authsecret);
  }

  /**
   * Computes a hash code from attributes: {@code userId}, {@code email}, {@code firstName}, {@code lastName}, {@code photo}, {@code role}, {@code verified}, {@code authtoken}, {@code authsecret}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Called directly on userId, which cannot be null, while the nullable fields go through the
    // array wrapper.
    h = h * 17 + userId.hashCode();
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{email});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{firstName});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{lastName});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{photo});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{role});
    // Booleans.hashCode gives fixed values for true and false, so verified shifts the hash
    // consistently.
    h = h * 17 + Booleans.hashCode(verified);
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{authtoken});
    h = h * 17 + java.util.Arrays.hashCode(new Object[]{authsecret});
    return h;
  }

  /**
   * Prints the immutable value {@code JsonRegister} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null fields are skipped, but authtoken and authsecret appear in the output whenever they are
    // set.
    return MoreObjects.toStringHelper("JsonRegister")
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
   * Creates a builder for {@link ImmutableJsonRegister ImmutableJsonRegister}.
   * @return A new ImmutableJsonRegister builder
   */
  public static ImmutableJsonRegister.Builder builder() {
    return new ImmutableJsonRegister.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonRegister ImmutableJsonRegister}.
   */
  public static final class Builder {
    /**
     * userId is bit 1 and verified is bit 2, giving an initial mask of 0x3.
     */
    private static final long INIT_BIT_USER_ID = 0x1L;
    /**
     * verified is a primitive defaulting to false, so this bit is the only way to tell an explicit
     * false from a value never set.
     */
    private static final long INIT_BIT_VERIFIED = 0x2L;
    private long initBits = 0x3;

    private String userId;
    private String email;
    private String firstName;
    private String lastName;
    private String photo;
    private String role;
    private boolean verified;
    private String authtoken;
    private String authsecret;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#userId() userId} attribute.
     * @param userId The value for userId 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder userId(String userId) {
      // A null userId fails immediately with a NullPointerException naming "userId", before the
      // bit is cleared.
      this.userId = Preconditions.checkNotNull(userId, "userId");
      initBits &= ~INIT_BIT_USER_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#email() email} attribute.
     * @param email The value for email 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder email(String email) {
      this.email = email;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#firstName() firstName} attribute.
     * @param firstName The value for firstName 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#lastName() lastName} attribute.
     * @param lastName The value for lastName 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#photo() photo} attribute.
     * @param photo The value for photo 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#role() role} attribute.
     * @param role The value for role 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder role(String role) {
      this.role = role;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#verified() verified} attribute.
     * @param verified The value for verified 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder verified(boolean verified) {
      this.verified = verified;
      // Clearing this bit records that verified was supplied, even when the supplied value is
      // false.
      initBits &= ~INIT_BIT_VERIFIED;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#authtoken() authtoken} attribute.
     * @param authtoken The value for authtoken 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder authtoken(String authtoken) {
      this.authtoken = authtoken;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonRegister#authsecret() authsecret} attribute.
     * @param authsecret The value for authsecret 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonRegister.Builder authsecret(String authsecret) {
      this.authsecret = authsecret;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonRegister ImmutableJsonRegister}.
     * @return An immutable instance of JsonRegister
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonRegister build() {
      // Fails unless both userId() and verified() were called; the optional setters have no effect
      // on this check.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonRegister(
          userId,
          email,
          firstName,
          lastName,
          photo,
          role,
          verified,
          authtoken,
          authsecret);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Example: when only userId was set, initBits is 2 and the message lists [verified].
      if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
      if ((initBits & INIT_BIT_VERIFIED) != 0) attributes.add("verified");
      return "Cannot build JsonRegister, some of required attributes are not set " + attributes;
    }
  }
}
