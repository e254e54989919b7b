/*
 * Immutable value for an answer's text and vote count, made only through Builder. The builder
 * tracks with a bit mask whether votes was set and refuses to build without it. Text stays
 * optional and may be null.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public final class ImmutableJsonAnswers implements JsonAdapter.JsonAnswers {

  private final String text;
  private final int votes;

  private ImmutableJsonAnswers(String text, int votes) {
    this.text = text;
    this.votes = votes;
  }

  @Override
  public String text() {
    return text;
  }

  @Override
  public int votes() {
    return votes;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonAnswers
        && equalTo((ImmutableJsonAnswers) another);
  }

  private boolean equalTo(ImmutableJsonAnswers another) {
    return Objects.equal(text, another.text)
        && votes == another.votes;
  }

  @Override
  public int hashCode() {
    // Example: text null and votes 2 gives (31+527)*17+2 = 9488. Arrays.hashCode adds 31 to the
    // text's hash, with 0 for null.
    return (Arrays.hashCode(new Object[]{text}) + 527) * 17 + votes;
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("JsonAnswers")
        .omitNullValues()
        .add("text", text)
        .add("votes", votes)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Each required attribute owns one bit. initBits starts with that bit set and clears it when
     * the setter runs.
     */
    private static final long INIT_BIT_VOTES = 0x1L;
    private long initBits = 0x1L;

    private String text;
    private int votes;

    private Builder() {
    }

    public final Builder text(String text) {
      this.text = text;
      return this;
    }

    public final Builder votes(int votes) {
      this.votes = votes;
      // Clears the bit even when votes is 0, so an explicit votes(0) counts as set while the
      // default 0 does not.
      initBits &= ~INIT_BIT_VOTES;
      return this;
    }

    public ImmutableJsonAnswers build() {
      // Any bit still set means a required setter was never called. Here that can only be votes.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonAnswers(text, votes);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists each attribute whose bit is still set, giving a message ending in "[votes]".
      if ((initBits & INIT_BIT_VOTES) != 0) attributes.add("votes");
      return "Cannot build JsonAnswers, some of required attributes are not set " + attributes;
    }
  }
}
