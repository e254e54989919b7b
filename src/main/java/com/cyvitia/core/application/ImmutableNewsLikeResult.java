/*
 * Immutable outcome of liking or unliking a news item: the news id, liked flag and an optional
 * error, created only through the nested builder. The builder clears a bit in initBits as each
 * required value is set, and build() throws IllegalStateException naming any left unset, so every
 * built instance has a non-null id and an explicitly chosen flag. Equality and hashing compare all
 * three fields, with a null error treated as a value.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;

import java.util.List;

public final class ImmutableNewsLikeResult {
	public final String newsId;
	public final boolean isLiked;
	public final Throwable error;
	
	private ImmutableNewsLikeResult(String newsId,
			Throwable error,
			boolean isLiked) {
		super();
		this.newsId = newsId;
		this.error = error;
		this.isLiked = isLiked;
	}
	
	@Override
	public final boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ImmutableNewsLikeResult
	        && equalTo((ImmutableNewsLikeResult) another);
	}
	
	private boolean equalTo(ImmutableNewsLikeResult another) {
		return newsId.equals(another.newsId)
	        && Objects.equal(error, another.error)
	        && isLiked == another.isLiked;
	}
	
	@Override
	public final int hashCode() {
				// Computes ((31*17 + newsId hash)*17 + error hash)*17 + 1231 or 1237; a null error
				// adds 0.
				int h = 31;
				h = h * 17 + newsId.hashCode();
				h = h * 17 + Objects.hashCode(error);
				h = h * 17 + Booleans.hashCode(isLiked);
				return h;
	}
	
	@Override
	public final String toString() {
		// Printed as NewsLikeResult, with the error omitted when it is null.
		return MoreObjects.toStringHelper("NewsLikeResult")
	        .omitNullValues()
	        .add("newsId", newsId)
	        .add("error", error)
	        .add("isLiked", isLiked)
	        .toString();
	}
	
	public static NewsLikeResultBuilder newBuilder() {
		return new NewsLikeResultBuilder();
	}

	public static final class NewsLikeResultBuilder {
		private static final long INIT_BIT_NEWS_ID = 0x1L;
		private static final long INIT_BIT_IS_LIKED = 0x2L;
		/**
		 * 0x3 is the newsId bit 0x1 plus the isLiked bit 0x2.
		 */
		private long initBits = 0x3L;
		
		private String newsId;
		Throwable error;
		private boolean isLiked;
		
		private NewsLikeResultBuilder() {
		}
		
		public final NewsLikeResultBuilder newsId(String newsId) {
			this.newsId = Preconditions.checkNotNull(newsId, "newsId");
			initBits &= ~INIT_BIT_NEWS_ID;
			return this;
		}
		
		/**
		 * Must be called even to record false, since build() treats isLiked as required.
		 */
		public final NewsLikeResultBuilder isLiked(boolean isLiked) {
			this.isLiked = isLiked;
			initBits &= ~INIT_BIT_IS_LIKED;
			return this;
		}
		
		public final ImmutableNewsLikeResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ImmutableNewsLikeResult(
					newsId,
					error,
					isLiked);
		}
		
		/**
		 * After only isLiked(...), initBits is 0x1, so the message ends with [newsId].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_NEWS_ID) != 0) attributes.add("newsId");
			if ((initBits & INIT_BIT_IS_LIKED) != 0) attributes.add("isLiked");
			return "Cannot build NewsLikeResult, some of required attributes are not set "
		        + attributes;
		}
	}
	
}
