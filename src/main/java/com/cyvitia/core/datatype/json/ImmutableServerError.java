package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Value class for an error code and message where text is never null: the builder rejects null and
 * build requires it to be set, which equalTo and hashCode rely on.
 */
public final class ImmutableServerError implements JsonAdapter.ServerError {
  private final int code;
  private final String text;

  private ImmutableServerError(int code, String text) {
    this.code = code;
    this.text = text;
  }

  /**
   * @return The value of the {@code code} attribute
   */
  @Override
  public final int code() {
    return code;
  }

  /**
   * @return The value of the {@code text} attribute
   */
  @Override
  public final String text() {
    return text;
  }

  /**
   * This instance is equal to all instances of {@code ImmutableServerError} that have equal attribute values.
   */
  @Override
  public final boolean equals(Object other) {
    return this == other
        || other instanceof ImmutableServerError
            && equalTo((ImmutableServerError) other);
  }

  private boolean equalTo(ImmutableServerError other) {
    // text is dereferenced directly because every instance comes from the builder, which
    // guarantees it is non-null.
    return code == other.code
        && text.equals(other.text);
  }

  /**
   * Computes a hash code from the attribute values.
   * @return hashCode value
   */
  @Override
  public final int hashCode() {
    // Same scheme as the voucher type: with code 404, h starts at 931 and then becomes 931 * 17 +
    // text.hashCode().
    int h = code + 527;
    h = h * 17 + text.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code ServerError} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public final String toString() {
    // omitNullValues never drops anything here, since code is a primitive and text is non-null.
    return MoreObjects.toStringHelper("ServerError")
        .omitNullValues()
        .add("code", code)
        .add("text", text)
        .toString();
  }

  /**
   * Creates a builder for {@link ImmutableServerError ImmutableServerError}.
   * <pre>
   * ImmutableServerError.builder()
   *    .code(int) // required {@link JsonAdapter.ServerError#code() code}
   *    .text(String) // required {@link JsonAdapter.ServerError#text() text}
   *    .build();
   * </pre>
   * @return A new ImmutableServerError builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds instances of type {@link ImmutableServerError ImmutableServerError}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   */
  public static final class Builder {
    private static final long INIT_BIT_CODE = 0x1L;
    private static final long INIT_BIT_TEXT = 0x2L;
    /**
     * Both bits start set, one for code and one for text; build throws until both setters have
     * run.
     */
    private long initBits = 0x3L;

    private int code;
    private String text;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link JsonAdapter.ServerError#code() code} attribute.
     * @param code The value for code 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder code(int code) {
      this.code = code;
      initBits &= ~INIT_BIT_CODE;
      return this;
    }

    /**
     * Initializes the value for the {@link JsonAdapter.ServerError#text() text} attribute.
     * @param text The value for text 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder text(String text) {
      // Null fails here, at the setter, with a NullPointerException naming "text", rather than
      // later in build, and the bit stays set.
      this.text = Preconditions.checkNotNull(text, "text");
      initBits &= ~INIT_BIT_TEXT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableServerError ImmutableServerError}.
     * @return An immutable instance of ServerError
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public final ImmutableServerError build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableServerError(code, text);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // The message names only the attributes still missing, for example "[text]" when only code
      // was set.
      if ((initBits & INIT_BIT_CODE) != 0) attributes.add("code");
      if ((initBits & INIT_BIT_TEXT) != 0) attributes.add("text");
      return "Cannot build ServerError, some of required attributes are not set " + attributes;
    }
  }
}
