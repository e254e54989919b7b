/*
 * Immutable value with a type, a time and a player name, all optional and all nullable. It is made
 * through Builder, whose build never throws. The time is a boxed Long, so null stays distinct from
 * 0.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

public final class ImmutableJsonCard implements JsonAdapter.JsonCard {

  private final String type;
  private final Long time;
  private final String playerName;

  private ImmutableJsonCard(String type, Long time, String playerName) {
    this.type = type;
    this.time = time;
    this.playerName = playerName;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public Long time() {
    return time;
  }

  @Override
  public String playerName() {
    return playerName;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonCard
        && equalTo((ImmutableJsonCard) another);
  }

  private boolean equalTo(ImmutableJsonCard another) {
    return Objects.equal(type, another.type)
        && Objects.equal(time, another.time)
        && Objects.equal(playerName, another.playerName);
  }

  @Override
  public int hashCode() {
    // With all fields null each term is 31: (31+527)*17+31 = 9517, then 9517*17+31 = 161820. A
    // null time and a time of 0 hash differently.
    return ((Arrays.hashCode(new Object[]{type}) + 527) * 17
        + Arrays.hashCode(new Object[]{time})) * 17
        + Arrays.hashCode(new Object[]{playerName});
  }

  @Override
  public String toString() {
    // Null fields, including an unset time, are left out of the text.
    return MoreObjects.toStringHelper("JsonCard")
        .omitNullValues()
        .add("type", type)
        .add("time", time)
        .add("playerName", playerName)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String type;
    private Long time;
    private String playerName;

    private Builder() {
    }

    public final Builder type(String type) {
      this.type = type;
      return this;
    }

    public final Builder time(Long time) {
      this.time = time;
      return this;
    }

    public final Builder playerName(String playerName) {
      this.playerName = playerName;
      return this;
    }

    /**
     * Has no required-field check. Unset values pass through as null.
     */
    public ImmutableJsonCard build() {
      return new ImmutableJsonCard(type, time, playerName);
    }
  }
}
