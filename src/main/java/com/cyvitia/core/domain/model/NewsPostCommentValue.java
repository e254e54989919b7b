package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A comment on a news article.
 */
public final class NewsPostCommentValue implements
Post {
    private final Feed news;
    private final Long id;
    private final User2 user;
    private final String text;
    private final Date created;
    private final String cyvitiaId;

    private NewsPostCommentValue(
            Feed news,
            Long id,
            User2 user,
            String text,
            Date created,
            String cyvitiaId) {
        this.news = news;
        this.id = id;
        this.user = user;
        this.text = text;
        this.created = created;
        this.cyvitiaId = cyvitiaId;
    }

    /**
     * @return The value of the {@code news} attribute
     */
    @Override
    public final Feed getFeed() {  return news;  }

    /**
     * @return The value of the {@code id} attribute
     */
    @Override
    public final Long getId() {  return id;  }

    /**
     * @return The value of the {@code user} attribute
     */
    @Override
    public final User2 getAuthor() {  return user;  }

    /**
     * @return The value of the {@code text} attribute
     */
    @Override
    public final String getText() {  return text;  }

    /**
     * @return The value of the {@code created} attribute
     */
    @Override
    public final Date getCreatedDate() {  return created;  }

    /**
     * @return The value of the {@code cyvitiaId} attribute
     */
    @Override
    public final String getCyvitiaId() {  return cyvitiaId;  }

    /**
     * This instance is equal to all instances of {@code NewsPostCommentValue} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(Object another) {
      if (this == another) return true;
      return another instanceof NewsPostCommentValue
          && equalTo((NewsPostCommentValue) another);
    }

    /**
     * news, user, created and cyvitiaId are required and never null, so their equals is called
     * directly. Only id and text need null-safe handling.
     */
    private boolean equalTo(NewsPostCommentValue another) {
      return news.equals(another.news)
          && Objects.equal(id, another.id)
          && user.equals(another.user)
          && Objects.equal(text, another.text)
          && created.equals(another.created)
          && cyvitiaId.equals(another.cyvitiaId);
    }

    /**
     * Computes a hash code from attributes: {@code news}, {@code id}, {@code user}, {@code text}, {@code created}, {@code cyvitiaId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
      // Attributes follow the same order as equalTo. The nullable id and text are hashed through a
      // one-element array, so a null adds 31.
      int h = 31;
      h = h * 17 + news.hashCode();
      h = h * 17 + Arrays.hashCode(new Object[]{id});
      h = h * 17 + user.hashCode();
      h = h * 17 + Arrays.hashCode(new Object[]{text});
      h = h * 17 + created.hashCode();
      h = h * 17 + cyvitiaId.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code NewsPostComment} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
      MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("NewsPostComment");
      // id or text left null are omitted; the four required attributes always appear. news and
      // user are printed through their own toString.
      helper.omitNullValues();
      helper.add("news", news);
      helper.add("id", id);
      helper.add("user", user);
      helper.add("text", text);
      helper.add("created", created);
      helper.add("cyvitiaId", cyvitiaId);
      return helper.toString();
    }

    /**
     * Creates a builder for {@link NewsPostCommentValue NewsPostCommentValue}.
     * @return A new NewsPostCommentValue builder
     */
    public static NewsPostCommentBuilder builder() {
      return new NewsPostCommentBuilder();
    }

    /**
     * Builds instances of {@code NewsPostCommentValue}.
     */
    public static final class NewsPostCommentBuilder {
      private static final long INIT_BIT_NEWS = 0x1L;
      private static final long INIT_BIT_USER = 0x2L;
      private static final long INIT_BIT_CREATED = 0x4L;
      private static final long INIT_BIT_CYVITIA_ID = 0x8L;
      /**
       * 0xf sets all four bits: 0x1 news, 0x2 user, 0x4 created, 0x8 cyvitiaId. For example, after
       * only setNews and setUser, 0xc remains and the message lists [created, cyvitiaId], in bit
       * order.
       */
      private long initBits = 0xfL;

      private Feed news;
      /**
       * id and text are optional public fields with no bit and no null check; left unassigned,
       * they reach the value as null.
       */
      public Long id;
      private User2 user;
      public String text;
      private Date created;
      private String cyvitiaId;
      
      private NewsPostCommentBuilder() {
      }
      
      /**
       * Initializes the value for the {@link NewsPostCommentValue#getFeed() news} attribute.
       * @param news The value for news 
       */
      public final NewsPostCommentBuilder setNews(Feed news) {
        // A null argument throws before the bit is cleared. Calling again just replaces the value.
        this.news = Preconditions.checkNotNull(news, "news");
        initBits &= ~INIT_BIT_NEWS;
        return this;
      }
      
      /**
       * Initializes the value for the {@link NewsPostCommentValue#getAuthor() user} attribute.
       * @param user The value for user 
       */
      public final NewsPostCommentBuilder setUser(User2 user) {
        this.user = Preconditions.checkNotNull(user, "user");
        initBits &= ~INIT_BIT_USER;
        return this;
      }
      
      /**
       * Initializes the value for the {@link NewsPostCommentValue#getCreatedDate() created} attribute.
       * @param created The value for created 
       */
      public final NewsPostCommentBuilder setCreated(Date created) {
        this.created = Preconditions.checkNotNull(created, "created");
        initBits &= ~INIT_BIT_CREATED;
        return this;
      }
      
      /**
       * Initializes the value for the {@link NewsPostCommentValue#getCyvitiaId() cyvitiaId} attribute.
       * @param cyvitiaId The value for cyvitiaId 
       */
      public final NewsPostCommentBuilder setCyvitiaId(String cyvitiaId) {
        this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
        initBits &= ~INIT_BIT_CYVITIA_ID;
        return this;
      }
      
      /**
       * Builds a new {@link NewsPostCommentValue NewsPostCommentValue}.
       * @return An immutable instance of NewsPostComment
       * @throws IllegalStateException if any required attributes are missing
       */
      public final NewsPostCommentValue build() {
        // build does not reset the builder, so calling it again yields another equal instance.
        if (initBits != 0) {
          throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new NewsPostCommentValue(news, id, user, text, created, cyvitiaId);
      }

      private String formatRequiredAttributesMessage() {
        List<String> attributes = Lists.newArrayList();
        if ((initBits & INIT_BIT_NEWS) != 0) attributes.add("news");
        if ((initBits & INIT_BIT_USER) != 0) attributes.add("user");
        if ((initBits & INIT_BIT_CREATED) != 0) attributes.add("created");
        if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
        return "Cannot build NewsPostComment, some of required attributes are not set " + attributes;
      }
    }
}
