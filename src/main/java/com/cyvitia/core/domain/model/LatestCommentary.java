package com.cyvitia.core.domain.model;

import com.google.common.collect.Lists;
import com.cyvitia.core.storage.dbmodel.TypeUriMap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable commentary entry under the CommentaryModel contract. Getter names differ from the
 * fields: minute returns id, home score returns postMinute, visible returns liked, timestamp
 * returns latestDate and version returns latestType.
 */
public final class LatestCommentary implements ModelContracts.CommentaryModel {
   @Override
   public final Date getDate() {
      return created;
   }
   @Override
   public final CommentaryBase.TYPE getType() {
      return type;
   }
   @Override
   public final Event getEvent() {
      return event;
   }
   @Override
   public final String getText() {
      return text;
   }
   @Override
   public final TypeUriMap getTypeUriMap() {
      return uriMap;
   }
   @Override
   public final CommentaryBase.MATCH_TYPE getMatchType() {
      return matchType;
   }
   @Override
   public final Long getMinute() {
      return id;
   }
   @Override
   public final Integer getHomeScore() {
      return postMinute;
   }
   @Override
   public final Boolean isVisible() {
      return liked;
   }
   @Override
   public final Integer getNumberOfLikes() {
      return numberOfLikes;
   }
   @Override
   public final Integer getNumberOfComments() {
      return numberOfComments;
   }
   @Override
   public final Integer getNumberOfShares() {
      return numberOfShares;
   }
   @Override
   public final String getCyvitiaId() {
      return cyvitiaId;
   }
   @Override
   public final Date getTimestamp() {
      return latestDate;
   }
   @Override
   public final int getVersion() {
      return latestType;
   }
   /**
    * This instance is equal to all instances of {@code LatestCommentary} that have equal attribute values
    * (the {@code uriMap} attribute is not compared).
    * @return {@code true} if {@code this} is equal to {@code another} instance
    */
   @Override
   public final boolean equals(Object another) {
      if (this == another) return true;
      return another instanceof LatestCommentary
          && equalTo((LatestCommentary) another);
   }

   private boolean equalTo(LatestCommentary another) {
      // created, type, event, cyvitiaId and latestDate are required and never null after build, so
      // they are compared directly; the remaining fields may be null. uriMap is ignored.
      return created.equals(another.created)
          && type.equals(another.type)
          && event.equals(another.event)
          && com.google.common.base.Objects.equal(text, another.text)
          && com.google.common.base.Objects.equal(matchType, another.matchType)
          && com.google.common.base.Objects.equal(id, another.id)
          && com.google.common.base.Objects.equal(postMinute, another.postMinute)
          && com.google.common.base.Objects.equal(liked, another.liked)
          && com.google.common.base.Objects.equal(numberOfLikes, another.numberOfLikes)
          && com.google.common.base.Objects.equal(numberOfComments, another.numberOfComments)
          && com.google.common.base.Objects.equal(numberOfShares, another.numberOfShares)
          && cyvitiaId.equals(another.cyvitiaId)
          && latestDate.equals(another.latestDate)
          && latestType == another.latestType;
   }

   /**
    * Computes a hash code from attributes: {@code created}, {@code type}, {@code event}, {@code text}, {@code matchType}, {@code id}, {@code postMinute}, {@code liked}, {@code numberOfLikes}, {@code numberOfComments}, {@code numberOfShares}, {@code cyvitiaId}, {@code latestDate}, {@code latestType}.
    * @return hashCode value
    */
   @Override
   public final int hashCode() {
      // Mirrors equals: uriMap is left out, nullable fields go through one-element arrays, and
      // latestType is added as its raw int.
      int h = 527;
      h = h * 17 + created.hashCode();
      h = h * 17 + type.hashCode();
      h = h * 17 + event.hashCode();
      h = h * 17 + Arrays.hashCode(new Object[] { text });
      h = h * 17 + Arrays.hashCode(new Object[] { matchType });
      h = h * 17 + Arrays.hashCode(new Object[] { id });
      h = h * 17 + Arrays.hashCode(new Object[] { postMinute });
      h = h * 17 + Arrays.hashCode(new Object[] { liked });
      h = h * 17 + Arrays.hashCode(new Object[] { numberOfLikes });
      h = h * 17 + Arrays.hashCode(new Object[] { numberOfComments });
      h = h * 17 + Arrays.hashCode(new Object[] { numberOfShares });
      h = h * 17 + cyvitiaId.hashCode();
      h = h * 17 + latestDate.hashCode();
      h = h * 17 + latestType;
      return h;
   }
   /**
    * Prints the immutable value {@code LatestCommentary} with its non-null attribute values.
    * @return A string representation of the value
    */
   @Override
   public final String toString() {
      // Nulls are omitted from the output and uriMap is never printed.
      com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("LatestCommentary");
      // leave out null attributes
      helper.omitNullValues();
      return helper
            .add("created", created)
            .add("type", type)
            .add("event", event)
            .add("text", text)
            .add("matchType", matchType)
            .add("id", id)
            .add("postMinute", postMinute)
            .add("isLiked", liked)
            .add("numberOfLikes", numberOfLikes)
            .add("numberOfComments", numberOfComments)
            .add("numberOfShares", numberOfShares)
            .add("cyvitiaId", cyvitiaId)
            .add("latestDate", latestDate)
            .add("latestType", latestType)
            .toString();
   }

   private final Date created;
   private final CommentaryBase.TYPE type;
   private final Event event;
   private final String text;
   private final TypeUriMap uriMap;
   private final CommentaryBase.MATCH_TYPE matchType;
   private final Long id;
   private final Integer postMinute;
   private final Boolean liked;
   private final Integer numberOfLikes;
   private final Integer numberOfComments;
   private final Integer numberOfShares;
   private final String cyvitiaId;
   private final Date latestDate;
   private final int latestType;

   /**
    * Private: only the Builder calls this, after checking all six required attributes are set.
    */
   private LatestCommentary(
      Date created,
      CommentaryBase.TYPE type,
      Event event,
      String text,
      TypeUriMap uriMap,
      CommentaryBase.MATCH_TYPE matchType,
      Long id,
      Integer postMinute,
      Boolean liked,
      Integer numberOfLikes,
      Integer numberOfComments,
      Integer numberOfShares,
      String cyvitiaId,
      Date latestDate,
      int latestType) {
      this.created = created;
      this.type = type;
      this.event = event;
      this.text = text;
      this.uriMap = uriMap;
      this.matchType = matchType;
      this.id = id;
      this.postMinute = postMinute;
      this.liked = liked;
      this.numberOfLikes = numberOfLikes;
      this.numberOfComments = numberOfComments;
      this.numberOfShares = numberOfShares;
      this.cyvitiaId = cyvitiaId;
      this.latestDate = latestDate;
      this.latestType = latestType;
   }

   /**
    * Creates a builder for {@link LatestCommentary LatestCommentary}.
    * @return A new LatestCommentary builder
    */
   public static Builder builder() {
      return new Builder();
   }

   /**
    * Builds instances of {@link LatestCommentary LatestCommentary}.
    * Initialize attributes and then invoke the {@link #build()} method to create an
    * immutable instance.
    * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
    * but instead used immediately to create instances.</em>
    */
   public static final class Builder {
      private static final long INIT_BIT_CREATED = 0x1L;
      private static final long INIT_BIT_TYPE = 0x2L;
      private static final long INIT_BIT_EVENT = 0x4L;
      private static final long INIT_BIT_CYVITIA_ID = 0x8L;
      private static final long INIT_BIT_LATEST_DATE = 0x10L;
      private static final long INIT_BIT_LATEST_TYPE = 0x20L;
      /**
       * Six required attributes, bits 0x1 through 0x20, so all start set: 0x3f.
       */
      private long initBits = 0x3fL;

      // Optional attributes, except id, are assigned directly.
      private Date created;
      private CommentaryBase.TYPE type;
      private Event event;
      public String text;
      public TypeUriMap uriMap;
      public CommentaryBase.MATCH_TYPE matchType;
      private Long id;
      public Integer postMinute;
      public Boolean liked;
      public Integer numberOfLikes;
      public Integer numberOfComments;
      public Integer numberOfShares;
      private String cyvitiaId;
      private Date latestDate;
      private int latestType;

      private Builder() {
      }

      /**
       * Copies the attribute values of {@code instance} that it provides as a {@code CommentaryBase},
       * {@code ModelContracts.Stamped}, {@code HasCyvitiaId} or {@code CountedPost}; null optional values are skipped.
       * @param instance The instance from which to copy values
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder copyFrom(CommentaryBase instance) {
         // Rejects a null instance. The CommentaryBase check that follows always holds for a
         // non-null argument of this parameter type.
         com.google.common.base.Preconditions.checkNotNull(instance, "instance");
         if (instance instanceof CommentaryBase) {
            CommentaryBase commentaryBaseInstance = (CommentaryBase) instance;
            // created, type and event go through their setters, which throw on null and mark the
            // attributes as set; the optional values are copied only when non-null, so earlier
            // builder values are kept.
            created(commentaryBaseInstance.getDate());
            CommentaryBase.MATCH_TYPE matchTypeValue = commentaryBaseInstance.getMatchType();
            if (matchTypeValue != null) {
               matchType = matchTypeValue;
            }
            Boolean isVisibleValue = commentaryBaseInstance.isVisible();
            if (isVisibleValue != null) {
               liked = isVisibleValue;
            }
            String textValue = commentaryBaseInstance.getText();
            if (textValue != null) {
               text = textValue;
            }
            Long minuteValue = commentaryBaseInstance.getMinute();
            if (minuteValue != null) {
               // The source's minute is stored as id, matching getMinute returning id.
               id = minuteValue;
            }
            type(commentaryBaseInstance.getType());
            event(commentaryBaseInstance.getEvent());
            Integer awayScoreValue = commentaryBaseInstance.getHomeScore();
            if (awayScoreValue != null) {
               // The source's home score is stored as postMinute, matching getHomeScore.
               postMinute = awayScoreValue;
            }
            TypeUriMap typeUriMapValue = commentaryBaseInstance.getTypeUriMap();
            if (typeUriMapValue != null) {
               uriMap = typeUriMapValue;
            }
         }
         // The Stamped, HasCyvitiaId and CountedPost parts are copied only if the instance
         // implements those interfaces; otherwise those required attributes stay unset and build
         // fails unless they are set separately.
         if (instance instanceof ModelContracts.Stamped) {
            ModelContracts.Stamped stampedInstance = (ModelContracts.Stamped) instance;
            latestType(stampedInstance.getVersion());
            // A null timestamp throws here via the latestDate setter.
            latestDate(stampedInstance.getTimestamp());
         }
         if (instance instanceof HasCyvitiaId) {
            HasCyvitiaId hasCyvitiaIdInstance = (HasCyvitiaId) instance;
            cyvitiaId(hasCyvitiaIdInstance.getCyvitiaId());
         }
         if (instance instanceof CountedPost) {
            CountedPost countedPostInstance = (CountedPost) instance;
            Integer numberOfCommentsValue = countedPostInstance.getNumberOfComments();
            if (numberOfCommentsValue != null) {
               numberOfComments = numberOfCommentsValue;
            }
            Integer numberOfLikesValue = countedPostInstance.getNumberOfLikes();
            if (numberOfLikesValue != null) {
               numberOfLikes = numberOfLikesValue;
            }
            Integer numberOfSharesValue = countedPostInstance.getNumberOfShares();
            if (numberOfSharesValue != null) {
               numberOfShares = numberOfSharesValue;
            }
         }
         return this;
      }

      /**
       * Initializes the value for the {@link LatestCommentary#getDate() created} attribute.
       * @param created The value for created 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder created(Date created) {
         this.created = com.google.common.base.Preconditions.checkNotNull(created, "created");
         initBits &= ~INIT_BIT_CREATED;
         return this;
      }

      /**
       * Initializes the value for the {@link LatestCommentary#getType() type} attribute.
       * @param type The value for type 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder type(CommentaryBase.TYPE type) {
         this.type = com.google.common.base.Preconditions.checkNotNull(type, "type");
         initBits &= ~INIT_BIT_TYPE;
         return this;
      }

      /**
       * Initializes the value for the {@link LatestCommentary#getEvent() event} attribute.
       * @param event The value for event 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder event(Event event) {
         this.event = com.google.common.base.Preconditions.checkNotNull(event, "event");
         initBits &= ~INIT_BIT_EVENT;
         return this;
      }

      /**
       * Initializes the value for the {@link LatestCommentary#getCyvitiaId() cyvitiaId} attribute.
       * @param cyvitiaId The value for cyvitiaId 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder cyvitiaId(String cyvitiaId) {
         this.cyvitiaId = com.google.common.base.Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
         initBits &= ~INIT_BIT_CYVITIA_ID;
         return this;
      }

      /**
       * Initializes the value for the {@link LatestCommentary#getTimestamp() latestDate} attribute.
       * @param latestDate The value for latestDate 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder latestDate(Date latestDate) {
         this.latestDate = com.google.common.base.Preconditions.checkNotNull(latestDate, "latestDate");
         initBits &= ~INIT_BIT_LATEST_DATE;
         return this;
      }

      /**
       * Initializes the value for the {@link LatestCommentary#getVersion() latestType} attribute.
       * @param latestType The value for latestType 
       * @return {@code this} builder for use in a chained invocation
       */
      public final Builder latestType(int latestType) {
         // Primitive, so any int, including 0, is accepted; the bit is cleared only by calling
         // this setter.
         this.latestType = latestType;
         initBits &= ~INIT_BIT_LATEST_TYPE;
         return this;
      }

      /**
       * Builds a new {@link LatestCommentary LatestCommentary}.
       * @return An immutable instance of LatestCommentary
       * @throws IllegalStateException if any required attributes are missing
       */
      public final LatestCommentary build() {
         // Fails if any of the six required bits remains set.
         if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
         }
         return new LatestCommentary(
        		 created, type, event, text, uriMap, matchType, id, postMinute, liked, numberOfLikes, 
        		 numberOfComments, numberOfShares, cyvitiaId, latestDate, latestType);
      }

      private String formatRequiredAttributesMessage() {
         // Missing names are listed in bit order, e.g. initBits 0x21 yields [created, latestType].
         List<String> attributes = Lists.newArrayList();
         if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
         if ((initBits & INIT_BIT_TYPE) != 0) attributes.add("type");
         if ((initBits & INIT_BIT_EVENT) != 0) attributes.add("event");
         if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
         if ((initBits & INIT_BIT_LATEST_DATE) != 0) attributes.add("latestDate");
         if ((initBits & INIT_BIT_LATEST_TYPE) != 0) attributes.add("latestType");
         return "Cannot build LatestCommentary, some of required attributes are not set " + attributes;
      }
   }
}
