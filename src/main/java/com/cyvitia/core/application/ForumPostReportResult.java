/*
 * Immutable outcome of reporting a forum post: post id, topic id and an optional error, created
 * only through the nested builder. The builder keeps one bit per required id in initBits and
 * clears it when that id is set; build() throws while any bit remains, so both ids are non-null in
 * every built instance. Equality and hashing compare all three fields, treating a null error as a
 * value.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public final class ForumPostReportResult {
	private final String postId;
	public final String topicId;
	public final Throwable error;
	
	private ForumPostReportResult(String postId, String topicId, Throwable error) {
		super();
		this.postId = postId;
		this.topicId = topicId;
		this.error = error;
	}
	
	@Override
	public final boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ForumPostReportResult
	        && equalTo((ForumPostReportResult) another);
	}
	
	private boolean equalTo(ForumPostReportResult another) {
		return postId.equals(another.postId)
	        && topicId.equals(another.topicId)
	        && Objects.equal(error, another.error);
	}
	
	@Override
	public final int hashCode() {
				// Folds fields in order as h = h*17 + hash, starting from 31; a null error adds 0.
				int h = 31;
				h = h * 17 + postId.hashCode();
				h = h * 17 + topicId.hashCode();
				h = h * 17 + Objects.hashCode(error);
				return h;
	}
	
	@Override
	public final String toString() {
		// Null values are dropped, so a result without an error prints only the ids.
		return MoreObjects.toStringHelper("ForumPostReportResult")
	        .omitNullValues()
	        .add("postId", postId)
	        .add("topicId", topicId)
	        .add("error", error)
	        .toString();
	}
	
	public static ForumPostReportResultBuilder newBuilder() {
		return new ForumPostReportResultBuilder();
	}

	public static final class ForumPostReportResultBuilder {
		private static final long INIT_BIT_POST_ID = 0x1L;
		private static final long INIT_BIT_TOPIC_ID = 0x2L;
		/**
		 * Starts with both required bits set: 0x1 for postId and 0x2 for topicId.
		 */
		private long initBits = 0x3L;

		private String postId;
		private String topicId;
		/**
		 * Optional and package-visible, so same-package code assigns it directly; it stays null
		 * unless set.
		 */
		Throwable error;
		
		private ForumPostReportResultBuilder() {
		}
		
		public final ForumPostReportResultBuilder postId(String postId) {
			this.postId = Preconditions.checkNotNull(postId, "postId");
			initBits &= ~INIT_BIT_POST_ID;
			return this;
		}
		
		public final ForumPostReportResultBuilder topicId(String topicId) {
			this.topicId = Preconditions.checkNotNull(topicId, "topicId");
			initBits &= ~INIT_BIT_TOPIC_ID;
			return this;
		}
		
		public final ForumPostReportResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ForumPostReportResult(
					postId,
					topicId,
					error);
		}
		
		/**
		 * Lists ids whose bits are still set: after only postId(...) initBits is 0x2, so the
		 * message ends with [topicId].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_POST_ID) != 0) attributes.add("postId");
			if ((initBits & INIT_BIT_TOPIC_ID) != 0) attributes.add("topicId");
			return "Cannot build ForumPostReportResult, some of required attributes are not set "
		        + attributes;
		}
	}
	
	
}
