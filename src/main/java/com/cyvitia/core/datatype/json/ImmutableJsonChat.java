/*
 * Immutable summary of a chat: a required id, a required last-posted Date, a required last user
 * id, an optional summary and a list of users. Builder tracks the three required values in a bit
 * mask and throws from build if any is missing. Users gather in a list builder that always exists,
 * so the list is never null.
 */
package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class ImmutableJsonChat implements JsonAdapter.JsonChat {

  private final String chatId;
  private final Date lastPosted;
  private final String lastSummary;
  private final String lastUserId;
  /**
   * Never null: with no addUsers calls it is an empty list.
   */
  private final ImmutableList<JsonAdapter.JsonChatUser> users;

  private ImmutableJsonChat(
      String chatId,
      Date lastPosted,
      String lastSummary,
      String lastUserId,
      ImmutableList<JsonAdapter.JsonChatUser> users) {
    this.chatId = chatId;
    this.lastPosted = lastPosted;
    this.lastSummary = lastSummary;
    this.lastUserId = lastUserId;
    this.users = users;
  }

  @Override
  public String chatId() {
    return chatId;
  }

  @Override
  public Date lastPosted() {
    return lastPosted;
  }

  @Override
  public String lastSummary() {
    return lastSummary;
  }

  @Override
  public String lastUserId() {
    return lastUserId;
  }

  @Override
  public ImmutableList<JsonAdapter.JsonChatUser> users() {
    return users;
  }

  @Override
  public boolean equals(Object another) {
    if (this == another) return true;
    return another instanceof ImmutableJsonChat
        && equalTo((ImmutableJsonChat) another);
  }

  private boolean equalTo(ImmutableJsonChat another) {
    // Direct equals calls are used on the four fields the builder guarantees are non-null. Only
    // lastSummary needs a null-tolerant check.
    return chatId.equals(another.chatId)
        && lastPosted.equals(another.lastPosted)
        && Objects.equal(lastSummary, another.lastSummary)
        && lastUserId.equals(another.lastUserId)
        && users.equals(another.users);
  }

  @Override
  public int hashCode() {
    // Adds the fields' hashes in declaration order, multiplying by 17 between steps. Only
    // lastSummary goes through Arrays.hashCode, becoming 31 plus its hash, or 31 when null.
    return ((((chatId.hashCode() + 527) * 17
        + lastPosted.hashCode()) * 17
        + Arrays.hashCode(new Object[]{lastSummary})) * 17
        + lastUserId.hashCode()) * 17
        + users.hashCode();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper("JsonChat")
        .omitNullValues()
        .add("chatId", chatId)
        .add("lastPosted", lastPosted)
        .add("lastSummary", lastSummary)
        .add("lastUserId", lastUserId)
        .add("users", users)
        .toString();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * One bit per required attribute. 0x7 means chatId, lastPosted and lastUserId are all still
     * missing.
     */
    private static final long INIT_BIT_CHAT_ID = 0x1L;
    private static final long INIT_BIT_LAST_POSTED = 0x2L;
    private static final long INIT_BIT_LAST_USER_ID = 0x4L;
    private long initBits = 0x7L;

    private String chatId;
    private Date lastPosted;
    private String lastSummary;
    private String lastUserId;
    /**
     * Created up front, unlike the lazy child list in the category builder, so build always has a
     * list to pass.
     */
    private ImmutableList.Builder<JsonAdapter.JsonChatUser> users = ImmutableList.builder();

    private Builder() {
    }

    public final Builder chatId(String chatId) {
      // A null argument throws NullPointerException named after the attribute before the bit is
      // cleared.
      this.chatId = Preconditions.checkNotNull(chatId, "chatId");
      initBits &= ~INIT_BIT_CHAT_ID;
      return this;
    }

    public final Builder lastPosted(Date lastPosted) {
      this.lastPosted = Preconditions.checkNotNull(lastPosted, "lastPosted");
      initBits &= ~INIT_BIT_LAST_POSTED;
      return this;
    }

    public final Builder lastSummary(String lastSummary) {
      this.lastSummary = lastSummary;
      return this;
    }

    public final Builder lastUserId(String lastUserId) {
      this.lastUserId = Preconditions.checkNotNull(lastUserId, "lastUserId");
      initBits &= ~INIT_BIT_LAST_USER_ID;
      return this;
    }

    /**
     * Elements keep the order of the calls. Guava's ImmutableList.Builder rejects null elements.
     */
    public final Builder addUsers(JsonAdapter.JsonChatUser element) {
      this.users.add(element);
      return this;
    }

    /**
     * Refuses to build while any required bit remains. lastSummary and users may be left
     * untouched.
     */
    public ImmutableJsonChat build() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableJsonChat(
          chatId,
          lastPosted,
          lastSummary,
          lastUserId,
          users.build());
    }

    /**
     * Example: only chatId set leaves initBits 0x6, giving "[lastPosted, lastUserId]" at the end
     * of the message.
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      if ((initBits & INIT_BIT_CHAT_ID) != 0) attributes.add("chatId");
      if ((initBits & INIT_BIT_LAST_POSTED) != 0) attributes.add("lastPosted");
      if ((initBits & INIT_BIT_LAST_USER_ID) != 0) attributes.add("lastUserId");
      return "Cannot build JsonChat, some of required attributes are not set " + attributes;
    }
  }
}
