/*
 * Immutable outcome of reporting a comment on a news item: news id, comment id and an optional
 * error, created only through the nested builder. Both ids are private, so outside code sees them
 * only through equals, hashCode and toString, while error is public. build() throws
 * IllegalStateException until newsId(...) and commentId(...) have cleared their bits, so both ids
 * are non-null in every built instance.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public final class NewsCommentReportResult {
	private final String newsId;
	private final String commentId;
	public final Throwable error;

	private NewsCommentReportResult(String newsId, String commentId, Throwable error) {
		super();
		this.newsId = newsId;
		this.commentId = commentId;
		this.error = error;
	}

	@Override
	public final boolean equals(Object another) {
		if (this == another)
			return true;
		return another instanceof NewsCommentReportResult && equalTo((NewsCommentReportResult) another);
	}

	/**
	 * Ids are compared with equals and the error with Objects.equal, so two results without an
	 * error match when their ids do.
	 */
	private boolean equalTo(NewsCommentReportResult another) {
		return newsId.equals(another.newsId)
				&& commentId.equals(another.commentId)
				&& Objects.equal(error, another.error);
	}

	@Override
	public final int hashCode() {
		// Folds fields in order as h = h*17 + hash, starting from 31; a null error adds 0.
		int h = 31;
		h = h * 17 + newsId.hashCode();
		h = h * 17 + commentId.hashCode();
		h = h * 17 + Objects.hashCode(error);
		return h;
	}

	@Override
	public final String toString() {
		// Null values are dropped, so a result without an error prints only the two ids.
		return MoreObjects.toStringHelper("NewsCommentReportResult")
				.omitNullValues()
				.add("newsId", newsId)
				.add("commentId", commentId)
				.add("error", error)
				.toString();
	}
	
	public static NewsCommentReportResultBuilder newBuilder() {
		return new NewsCommentReportResultBuilder();
	}

	public static final class NewsCommentReportResultBuilder {
		private static final long INIT_BIT_NEWS_ID = 0x1L;
		private static final long INIT_BIT_COMMENT_ID = 0x2L;
		/**
		 * Starts with both required bits set: newsId 0x1 and commentId 0x2.
		 */
		private long initBits = 0x3L;
		
		private String newsId;
		private String commentId;
		/**
		 * Optional and package-visible, so same-package code assigns it directly; it stays null
		 * unless set.
		 */
		Throwable error;
		
		private NewsCommentReportResultBuilder() {
		}
		
		public final NewsCommentReportResultBuilder newsId(String newsId) {
			this.newsId = Preconditions.checkNotNull(newsId, "newsId");
			initBits &= ~INIT_BIT_NEWS_ID;
			return this;
		}
		
		public final NewsCommentReportResultBuilder commentId(String commentId) {
			this.commentId = Preconditions.checkNotNull(commentId, "commentId");
			initBits &= ~INIT_BIT_COMMENT_ID;
			return this;
		}
		
		
		public final NewsCommentReportResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new NewsCommentReportResult(
					newsId,
					commentId,
					error);
		}
		
		/**
		 * Neither id set leaves initBits at 0x3 and lists [newsId, commentId]; after only
		 * newsId(...) it is 0x2 and lists [commentId].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_NEWS_ID) != 0) attributes.add("newsId");
			if ((initBits & INIT_BIT_COMMENT_ID) != 0) attributes.add("commentId");
			return "Cannot build NewsCommentReportResult, some of required attributes are not set "
		        + attributes;
		}
	}
	
	
}
