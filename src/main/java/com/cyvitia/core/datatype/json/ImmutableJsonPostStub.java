package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.List;

/**
 * Immutable value with three required, non-null attributes; the builder enforces all three before
 * construction.
 */
public final class ImmutableJsonPostStub implements JsonAdapter.JsonPostStub {
  private final TypeUriMap shortUrls;
  private final String cyvitiaId;
  private final Boolean isOfficial;

  private ImmutableJsonPostStub(
      TypeUriMap shortUrls,
      String cyvitiaId,
      Boolean isOfficial) {
    this.shortUrls = shortUrls;
    this.cyvitiaId = cyvitiaId;
    this.isOfficial = isOfficial;
  }

  /**
   * @return The value of the {@code shortUrls} attribute
   */
  @Override
  public final TypeUriMap shortUrls() {
    return shortUrls;
  }

  /**
   * @return The value of the {@code cyvitiaId} attribute
   */
  @Override
  public final String cyvitiaId() {
    return cyvitiaId;
  }

  /**
   * @return The value of the {@code isOfficial} attribute
   */
  @Override
  public final Boolean isOfficial() {
    return isOfficial;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableJsonPostStub} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonPostStub
        && equalTo((ImmutableJsonPostStub) another);
  }

  private boolean equalTo(ImmutableJsonPostStub another) {
    // Plain equals calls are used because the builder guarantees none of these fields is null.
    return shortUrls.equals(another.shortUrls)
        && cyvitiaId.equals(another.cyvitiaId)
        && isOfficial.equals(another.isOfficial);
  }

  /**
   * Computes a hash code from attributes: {@code shortUrls}, {@code cyvitiaId}, {@code isOfficial}.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    int h = 31;
    // Fields are folded in a fixed order, so reordering these lines changes every hash value even
    // though equality is unaffected.
    h = h * 17 + shortUrls.hashCode();
    h = h * 17 + cyvitiaId.hashCode();
    h = h * 17 + isOfficial.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code JsonPostStub} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    return MoreObjects.toStringHelper("JsonPostStub")
        .omitNullValues()
        .add("shortUrls", shortUrls)
        .add("cyvitiaId", cyvitiaId)
        .add("isOfficial", isOfficial)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableJsonPostStub ImmutableJsonPostStub}.
   * @return A new ImmutableJsonPostStub builder
   */
  public static ImmutableJsonPostStub.Builder builder() {
    return new ImmutableJsonPostStub.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableJsonPostStub ImmutableJsonPostStub}.
   */
  public static final class Builder {
    /**
     * One bit per required attribute: shortUrls is 1, cyvitiaId is 2, isOfficial is 4, giving an
     * all-missing mask of 7.
     */
    private static final long INIT_BIT_SHORT_URLS = 0x1L;
    private static final long INIT_BIT_CYVITIA_ID = 0x2L;
    private static final long INIT_BIT_IS_OFFICIAL = 0x4L;
    /**
     * 0x7 is 1 | 2 | 4, so all three attributes start out missing.
     */
    private long initBits = 0x7;

    private TypeUriMap shortUrls;
    private String cyvitiaId;
    private Boolean isOfficial;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonPostStub#shortUrls() shortUrls} attribute.
     * @param shortUrls The value for shortUrls 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonPostStub.Builder shortUrls(TypeUriMap shortUrls) {
      this.shortUrls = Preconditions.checkNotNull(shortUrls, "shortUrls");
      // Setting shortUrls clears bit 1; for example, 7 becomes 6 while cyvitiaId and isOfficial
      // are still pending.
      initBits &= ~INIT_BIT_SHORT_URLS;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonPostStub#cyvitiaId() cyvitiaId} attribute.
     * @param cyvitiaId The value for cyvitiaId 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonPostStub.Builder cyvitiaId(String cyvitiaId) {
      this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
      initBits &= ~INIT_BIT_CYVITIA_ID;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.JsonPostStub#isOfficial() isOfficial} attribute.
     * @param isOfficial The value for isOfficial 
     * @return {@code this} builder for chained invocation
     */
    public final ImmutableJsonPostStub.Builder isOfficial(Boolean isOfficial) {
      // isOfficial is a boxed Boolean, so a null would otherwise slip through; the check rejects
      // it.
      this.isOfficial = Preconditions.checkNotNull(isOfficial, "isOfficial");
      initBits &= ~INIT_BIT_IS_OFFICIAL;
      return this;
    }

    /**
     * Builds a new {@link ImmutableJsonPostStub ImmutableJsonPostStub}.
     * @return An immutable instance of JsonPostStub
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableJsonPostStub build() {
      // initBits reaches 0 only after all three setters have run, in any order.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonPostStub(shortUrls, cyvitiaId, isOfficial);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Checked in declaration order, so the message lists missing names in that order, e.g.
      // [cyvitiaId, isOfficial] when only shortUrls is set.
      if ((initBits & INIT_BIT_SHORT_URLS) != 0) attributes.add("shortUrls");
      if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
      if ((initBits & INIT_BIT_IS_OFFICIAL) != 0) attributes.add("isOfficial");
      return "Cannot build JsonPostStub, some of required attributes are not set " + attributes;
    }
  }
}
