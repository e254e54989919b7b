package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Value class for a voucher whose five strings and two dates may be null; only limit and uses must
 * be set through the builder. Dates are stored and returned as given, so a caller mutating a Date
 * it passed in or got back changes this instance and its hash code.
 */
public final class ImmutableJsonVoucher implements JsonAdapter.JsonVoucher {
  private final String promoId;
  private final String voucherId;
  private final String title;
  private final String desc;
  private final String terms;
  private final Date expires;
  private final Date created;
  private final int limit;
  private final int uses;

  private ImmutableJsonVoucher(
      String promoId,
      String voucherId,
      String title,
      String desc,
      String terms,
      Date expires,
      Date created,
      int limit,
      int uses) {
    this.promoId = promoId;
    this.voucherId = voucherId;
    this.title = title;
    this.desc = desc;
    this.terms = terms;
    this.expires = expires;
    this.created = created;
    this.limit = limit;
    this.uses = uses;
  }

  /**
   * @return The value of the {@code promoId} attribute
   */
  @Override
  public final String promoId() {
    return promoId;
  }

  /**
   * @return The value of the {@code voucherId} attribute
   */
  @Override
  public final String voucherId() {
    return voucherId;
  }

  /**
   * @return The value of the {@code title} attribute
   */
  @Override
  public final String title() {
    return title;
  }

  /**
   * @return The value of the {@code desc} attribute
   */
  @Override
  public final String desc() {
    return desc;
  }

  /**
   * @return The value of the {@code terms} attribute
   */
  @Override
  public final String terms() {
    return terms;
  }

  /**
   * @return The value of the {@code expires} attribute
   */
  @Override
  public final Date expires() {
    return expires;
  }

  /**
   * @return The value of the {@code created} attribute
   */
  @Override
  public final Date created() {
    return created;
  }

  /**
   * @return The value of the {@code limit} attribute
   */
  @Override
  public final int limit() {
    return limit;
  }

  /**
   * @return The value of the {@code uses} attribute
   */
  @Override
  public final int uses() {
    return uses;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonVoucher} that have equal attribute values.
   */
  @Override
  public final boolean equals(Object other) {
    return this == other
        || other instanceof ImmutableJsonVoucher
            && equalTo((ImmutableJsonVoucher) other);
  }

  private boolean equalTo(ImmutableJsonVoucher other) {
    // Objects.equal treats two nulls as equal, matching the null tolerance of the builder setters
    // and hashCode.
    return Objects.equal(promoId, other.promoId)
        && Objects.equal(voucherId, other.voucherId)
        && Objects.equal(title, other.title)
        && Objects.equal(desc, other.desc)
        && Objects.equal(terms, other.terms)
        && Objects.equal(expires, other.expires)
        && Objects.equal(created, other.created)
        && limit == other.limit
        && uses == other.uses;
  }

  /**
   * Computes a hash code from the attribute values.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Each nullable field is wrapped in a one-element array so Arrays.hashCode gives 31 + field
    // hash, or 31 when null, which avoids a null check. Overflow wraps silently, which is fine for
    // a hash.
    int h = 527 + Arrays.hashCode(new Object[]{promoId});
    h = h * 17 + Arrays.hashCode(new Object[]{voucherId});
    h = h * 17 + Arrays.hashCode(new Object[]{title});
    h = h * 17 + Arrays.hashCode(new Object[]{desc});
    h = h * 17 + Arrays.hashCode(new Object[]{terms});
    h = h * 17 + Arrays.hashCode(new Object[]{expires});
    h = h * 17 + Arrays.hashCode(new Object[]{created});
    // Primitive fields are folded in directly; any field added to equalTo must be added here too
    // or equal instances may hash differently.
    h = h * 17 + limit;
    h = h * 17 + uses;
    return h;
  }

  /**
   * Prints the immutable value {@code JsonVoucher} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // Null strings and dates are dropped from the output, while limit and uses always print, even
    // when zero.
    return MoreObjects.toStringHelper("JsonVoucher")
        .omitNullValues()
        .add("promoId", promoId)
        .add("voucherId", voucherId)
        .add("title", title)
        .add("desc", desc)
        .add("terms", terms)
        .add("expires", expires)
        .add("created", created)
        .add("limit", limit)
        .add("uses", uses)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonVoucher ImmutableJsonVoucher}.
   * @return A new ImmutableJsonVoucher builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonVoucher ImmutableJsonVoucher}.
   */
  public static final class Builder {
    /**
     * Only limit and uses have bits, because only primitives are required; the object fields
     * default to null and build accepts that.
     */
    private static final long INIT_BIT_LIMIT = 0x1L;
    private static final long INIT_BIT_USES = 0x2L;
    /**
     * Both required bits start set and each setter clears its own, so build succeeds only once
     * limit and uses have each been called at least once. Setting one twice is harmless.
     */
    private long initBits = 0x3L;

    private String promoId;
    private String voucherId;
    private String title;
    private String desc;
    private String terms;
    private Date expires;
    private Date created;
    private int limit;
    private int uses;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#promoId() promoId} attribute.
     * @param promoId The value for promoId
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder promoId(String promoId) {
      this.promoId = promoId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#voucherId() voucherId} attribute.
     * @param voucherId The value for voucherId
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder voucherId(String voucherId) {
      this.voucherId = voucherId;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#title() title} attribute.
     * @param title The value for title
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder title(String title) {
      this.title = title;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#desc() desc} attribute.
     * @param desc The value for desc
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#terms() terms} attribute.
     * @param terms The value for terms
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder terms(String terms) {
      this.terms = terms;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#expires() expires} attribute.
     * @param expires The value for expires
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder expires(Date expires) {
      this.expires = expires;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#created() created} attribute.
     * @param created The value for created
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder created(Date created) {
      this.created = created;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#limit() limit} attribute.
     * @param limit The value for limit
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder limit(int limit) {
      this.limit = limit;
      initBits &= ~INIT_BIT_LIMIT;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonVoucher#uses() uses} attribute.
     * @param uses The value for uses
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder uses(int uses) {
      this.uses = uses;
      initBits &= ~INIT_BIT_USES;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonVoucher ImmutableJsonVoucher}.
     * @return An immutable instance of JsonVoucher
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonVoucher build() {
      // A nonzero mask means a required primitive was never set; this check is what tells an
      // explicit 0 apart from an unset field.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonVoucher(
          promoId,
          voucherId,
          title,
          desc,
          terms,
          expires,
          created,
          limit,
          uses);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists the missing names in bit order, for example "[limit, uses]" when neither was set.
      if ((initBits & INIT_BIT_LIMIT) != 0) attributes.add("limit");
      if ((initBits & INIT_BIT_USES) != 0) attributes.add("uses");
      return "Cannot build JsonVoucher, some of required attributes are not set " + attributes;
    }
  }
}
