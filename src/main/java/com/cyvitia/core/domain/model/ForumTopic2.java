package com.cyvitia.core.domain.model;

import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable forum topic exposed through the GroupEvent contract. Several getters map to
 * differently named fields (description is firstPostId, start date is lastPosted, scores are reply
 * and share counts), so callers read forum data through event-shaped names.
 */
public final class ForumTopic2 implements GroupEvent {
   @Override
   public final Long getId() {
      return id;
   }
   @Override
   public final Participant getParticipant() {
      return forumCategory;
   }
   @Override
   public final String getTitle() {
      return title;
   }
   @Override
   public final String getDescription() {
      // Returns the first post id, not a description text.
      return firstPostId;
   }
   @Override
   public final User2 getAuthor() {
      return user;
   }
   @Override
   public final Date getStartDate() {
      return lastPosted;
   }
   @Override
   public final Date getEndDate() {
      return updated;
   }
   @Override
   public final Date getCreatedDate() {
      return created;
   }
   @Override
   public final Integer getHomeScore() {
      // Home score carries the reply count and away score the share count; rank carries the like
      // count.
      return numberOfReplies;
   }
   @Override
   public final Integer getAwayScore() {
      return numberOfShares;
   }
   @Override
   public final Integer getRank() {
      return numberOfLikes;
   }
   @Override
   public final TypeUriMap getTypeUriMap() {
      return uriMap;
   }
   @Override
   public final Boolean isEnabled() {
      // Enabled reports the liked flag and featured reports the open flag.
      return liked;
   }
   @Override
   public final Boolean isFeatured() {
      return open;
   }
   @Override
   public final String getCyvitiaId() {
      return cyvitiaId;
   }
   /**
    * This instance is equal to all instances of {@code ForumTopic2} that have equal attribute values
    * (the {@code uriMap} attribute is not compared).
    * @return {@code true} if {@code this} is equal to {@code another} instance
    */
   @Override
   public final boolean equals(Object another) {
      // Identity shortcut; otherwise only another ForumTopic2 can be equal, so subclasses or other
      // GroupEvent types never match.
      if (this == another) return true;
      return another instanceof ForumTopic2
          && equalTo((ForumTopic2) another);
   }

   /**
    * Compares every attribute except uriMap. user and cyvitiaId are dereferenced directly because
    * the builder refuses to build without them; all other fields may be null and use a
    * null-tolerant comparison.
    */
   private boolean equalTo(ForumTopic2 another) {
      return com.google.common.base.Objects.equal(id, another.id)
          && com.google.common.base.Objects.equal(forumCategory, another.forumCategory)
          && com.google.common.base.Objects.equal(title, another.title)
          && com.google.common.base.Objects.equal(firstPostId, another.firstPostId)
          && user.equals(another.user)
          && com.google.common.base.Objects.equal(lastPosted, another.lastPosted)
          && com.google.common.base.Objects.equal(updated, another.updated)
          && com.google.common.base.Objects.equal(created, another.created)
          && com.google.common.base.Objects.equal(numberOfReplies, another.numberOfReplies)
          && com.google.common.base.Objects.equal(numberOfShares, another.numberOfShares)
          && com.google.common.base.Objects.equal(numberOfLikes, another.numberOfLikes)
          && com.google.common.base.Objects.equal(liked, another.liked)
          && com.google.common.base.Objects.equal(open, another.open)
          && cyvitiaId.equals(another.cyvitiaId);
   }
   /**
    * Computes a hash code from attributes: {@code id}, {@code forumCategory}, {@code title}, {@code firstPostId}, {@code user}, {@code lastPosted}, {@code updated}, {@code created}, {@code numberOfReplies}, {@code numberOfShares}, {@code numberOfLikes}, {@code liked}, {@code open}, {@code cyvitiaId}.
    * @return hashCode value
    */
   @Override
   public final int hashCode() {
      // Hash covers the same attributes as equals and leaves out uriMap, so two topics differing
      // only in uriMap stay equal with equal hashes. Each nullable field is wrapped in a
      // one-element array so a null contributes a fixed value instead of throwing.
      int h = 527;
      h = h * 17 + Arrays.hashCode(new Object[] { id });
      h = h * 17 + Arrays.hashCode(new Object[] { forumCategory });
      h = h * 17 + Arrays.hashCode(new Object[] { title });
      h = h * 17 + Arrays.hashCode(new Object[] { firstPostId });
      h = h * 17 + user.hashCode();
      h = h * 17 + Arrays.hashCode(new Object[] { lastPosted });
      h = h * 17 + Arrays.hashCode(new Object[] { updated });
      h = h * 17 + Arrays.hashCode(new Object[] { created });
      h = h * 17 + Arrays.hashCode(new Object[] { numberOfReplies });
      h = h * 17 + Arrays.hashCode(new Object[] { numberOfShares });
      h = h * 17 + Arrays.hashCode(new Object[] { numberOfLikes });
      h = h * 17 + Arrays.hashCode(new Object[] { liked });
      h = h * 17 + Arrays.hashCode(new Object[] { open });
      // cyvitiaId and user are required by the builder, so their hashCode is called without a null
      // check.
      h = h * 17 + cyvitiaId.hashCode();
      return h;
   }
   /**
    * Prints the immutable value {@code ForumTopic} with its non-null attribute values.
    * @return A string representation of the value
    */
   @Override
   public final String toString() {
      // The label printed is "ForumTopic", not the class name.
      com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("ForumTopic");
      // leave out null attributes
      helper.omitNullValues();
      return helper
            .add("id", id)
            .add("forumCategory", forumCategory)
            .add("title", title)
            .add("firstPostId", firstPostId)
            .add("user", user)
            .add("lastPosted", lastPosted)
            .add("updated", updated)
            .add("created", created)
            .add("numberOfReplies", numberOfReplies)
            .add("numberOfShares", numberOfShares)
            .add("numberOfLikes", numberOfLikes)
            .add("isLiked", liked)
            .add("isOpen", open)
            .add("cyvitiaId", cyvitiaId)
            .toString();
   }

   private final Long id;
   private final Participant forumCategory;
   private final String title;
   private final String firstPostId;
   private final User2 user;
   private final Date lastPosted;
   private final Date updated;
   private final Date created;
   private final Integer numberOfReplies;
   private final Integer numberOfShares;
   private final Integer numberOfLikes;
   private final TypeUriMap uriMap;
   private final Boolean liked;
   private final Boolean open;
   private final String cyvitiaId;

   /**
    * Private: instances come only from the Builder, which has already enforced the non-null
    * required fields.
    */
   private ForumTopic2(
      Long id,
      Participant forumCategory,
      String title,
      String firstPostId,
      User2 user,
      Date lastPosted,
      Date updated,
      Date created,
      Integer numberOfReplies,
      Integer numberOfShares,
      Integer numberOfLikes,
      TypeUriMap uriMap,
      Boolean liked,
      Boolean open,
      String cyvitiaId) {
      this.id = id;
      this.forumCategory = forumCategory;
      this.title = title;
      this.firstPostId = firstPostId;
      this.user = user;
      this.lastPosted = lastPosted;
      this.updated = updated;
      this.created = created;
      this.numberOfReplies = numberOfReplies;
      this.numberOfShares = numberOfShares;
      this.numberOfLikes = numberOfLikes;
      this.uriMap = uriMap;
      this.liked = liked;
      this.open = open;
      this.cyvitiaId = cyvitiaId;
   }

   /**
    * Creates a builder for {@link ForumTopic2 ForumTopic2}.
    * @return A new ForumTopic2 builder
    */
   public static ForumTopic2.Builder builder() {
      return new ForumTopic2.Builder();
   }

   /**
    * Builds instances of type {@link ForumTopic2 ForumTopic2}.
    * Initialize attributes and then invoke the {@link #build()} method to create an
    * immutable instance.
    * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
    * but instead used immediately to create instances.</em>
    */
   public static final class Builder {
      /**
       * One bit per required attribute; a set bit in initBits means that attribute has not been
       * supplied yet.
       */
      private static final long INIT_BIT_USER = 0x1L;
      private static final long INIT_BIT_CYVITIA_ID = 0x2L;
      /**
       * Starts with both required bits set (user and cyvitiaId), 0x1 | 0x2 = 0x3.
       */
      private long initBits = 0x3L;

      // Optional attributes are assigned directly.
      public Long id;
      public Participant forumCategory;
      public String title;
      public String firstPostId;
      private User2 user;
      public Date lastPosted;
      public Date updated;
      public Date created;
      public Integer numberOfReplies;
      public Integer numberOfShares;
      public Integer numberOfLikes;
      public TypeUriMap uriMap;
      public Boolean liked;
      public Boolean open;
      private String cyvitiaId;

      private Builder() {
      }

      /**
       * Initializes the value for the {@link ForumTopic2#getAuthor() user} attribute.
       * @param user The value for user 
       * @return {@code this} builder for use in a chained invocation
       */
      public final ForumTopic2.Builder user(User2 user) {
         // Rejects null, then clears the user bit so build can proceed once cyvitiaId is also set.
         // Calling it twice just overwrites the value.
         this.user = com.google.common.base.Preconditions.checkNotNull(user, "user");
         initBits &= ~INIT_BIT_USER;
         return this;
      }

      /**
       * Initializes the value for the {@link ForumTopic2#getCyvitiaId() cyvitiaId} attribute.
       * @param cyvitiaId The value for cyvitiaId 
       * @return {@code this} builder for use in a chained invocation
       */
      public final ForumTopic2.Builder cyvitiaId(String cyvitiaId) {
         this.cyvitiaId = com.google.common.base.Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
         initBits &= ~INIT_BIT_CYVITIA_ID;
         return this;
      }

      /**
       * Copies every attribute of the given topic; null optional values are copied as null.
       * @param instance The topic from which to copy values
       * @return {@code this} builder for use in a chained invocation
       */
      public final ForumTopic2.Builder setValues(EventBase instance) {
         com.google.common.base.Preconditions.checkNotNull(instance, "instance");
         id = instance.getId();
         forumCategory = instance.getParticipant();
         title = instance.getTitle();
         firstPostId = instance.getDescription();
         user(instance.getAuthor());
         lastPosted = instance.getStartDate();
         updated = instance.getEndDate();
         created = instance.getCreatedDate();
         numberOfReplies = instance.getHomeScore();
         numberOfShares = instance.getAwayScore();
         numberOfLikes = instance.getRank();
         uriMap = instance.getTypeUriMap();
         liked = instance.isEnabled();
         open = instance.isFeatured();
         cyvitiaId(instance.getCyvitiaId());
         return this;
      }

      /**
       * Builds a new {@link ForumTopic2 ForumTopic2}.
       * @return An immutable instance of ForumTopic2
       * @throws IllegalStateException if any required attributes are missing
       */
      public final ForumTopic2 build() {
         // Any remaining bit means a required attribute was never set; the message lists which
         // ones.
         if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
         }
         return new ForumTopic2(
        		 id, forumCategory, title, firstPostId, user, lastPosted, updated, created, 
        		 numberOfReplies, numberOfShares, numberOfLikes, uriMap, liked, open, cyvitiaId);
      }

      private String formatRequiredAttributesMessage() {
         // Names appear in bit order, e.g. initBits 0x3 yields [user, cyvitiaId].
         List<String> attributes = Lists.newArrayList();
         if ((initBits & INIT_BIT_USER) != 0) attributes.add("user");
         if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
         return "Cannot build ForumTopic, some of required attributes are not set " + attributes;
      }
   }
}
