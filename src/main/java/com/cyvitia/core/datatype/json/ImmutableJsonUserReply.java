/*
 * Wraps a single user as a reply value. The builder rejects a null user at once, and build() fails
 * if user was never set, so every instance holds a non-null user.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public final class ImmutableJsonUserReply implements JsonAdapter.JsonUserReply {
  private final JsonAdapter.JsonUser user;

  private ImmutableJsonUserReply(JsonAdapter.JsonUser user) {
    this.user = user;
  }

  @Override
  public final JsonAdapter.JsonUser user() {
    return user;
  }

  @Override
  public final boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonUserReply
        && equalTo((ImmutableJsonUserReply) another);
  }

  private boolean equalTo(ImmutableJsonUserReply another) {
    // Calls user.equals directly because the builder ensures the field is non-null; equality
    // therefore follows whatever the user implementation defines.
    return user.equals(another.user);
  }

  @Override
  public final int hashCode() {
    // Adds 527 to the user's own hash, which keeps hashCode consistent with equalTo.
    return user.hashCode() + 527;
  }

  @Override
  public final String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonUserReply");
    helper.omitNullValues();
    return helper.add("user", user)
        .toString();
  }

  public static ImmutableJsonUserReply.Builder builder() {
    return new ImmutableJsonUserReply.Builder();
  }

  public static final class Builder {
    private static final long INIT_BIT_USER = 0x1L;
    private long initBits = 0x1L;

    private JsonAdapter.JsonUser user;

    private Builder() {
    }

    public final ImmutableJsonUserReply.Builder user(JsonAdapter.JsonUser user) {
      // Fails at once with a NullPointerException mentioning user, so a null can never reach
      // build().
      this.user = Preconditions.checkNotNull(user, "user");
      initBits &= ~INIT_BIT_USER;
      return this;
    }

    public final ImmutableJsonUserReply build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonUserReply(user);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_USER) != 0) attributes.add("user");
      return "Cannot build JsonUserReply, some of required attributes are not set " + attributes;
    }
  }
}
