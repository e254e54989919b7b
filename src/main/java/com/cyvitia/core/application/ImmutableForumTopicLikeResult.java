/*
 * Immutable outcome of liking or unliking a forum topic: the topic id, liked flag and an optional
 * error, created only through the nested builder. build() throws IllegalStateException until both
 * required bits are cleared by topicId(...) and isLiked(...), so every built instance has a
 * non-null topic id and an explicitly chosen flag. equals, hashCode and toString cover all three
 * fields.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;

import java.util.List;

public final class ImmutableForumTopicLikeResult {
	public final String topicId;
	public final boolean isLiked;
	public final Throwable error;
	
	/**
	 * The post_id parameter is stored as topicId.
	 */
	private ImmutableForumTopicLikeResult(String post_id,
			Throwable error,
			boolean isLiked) {
		super();
		this.topicId = post_id;
		this.error = error;
		this.isLiked = isLiked;
	}
	
	@Override
	public final boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ImmutableForumTopicLikeResult
	        && equalTo((ImmutableForumTopicLikeResult) another);
	}
	
	private boolean equalTo(ImmutableForumTopicLikeResult another) {
		return topicId.equals(another.topicId)
	        && Objects.equal(error, another.error)
	        && isLiked == another.isLiked;
	}
	
	@Override
	public final int hashCode() {
				int h = 31;
				h = h * 17 + topicId.hashCode();
				h = h * 17 + Objects.hashCode(error);
				// Adds 1231 for true or 1237 for false after the topic id and error hashes; a null
				// error adds 0.
				h = h * 17 + Booleans.hashCode(isLiked);
				return h;
	}
	
	@Override
	public final String toString() {
		// Printed as ForumTopicLikeResult, with the error omitted when it is null.
		return MoreObjects.toStringHelper("ForumTopicLikeResult")
	        .omitNullValues()
	        .add("topicId", topicId)
	        .add("error", error)
	        .add("isLiked", isLiked)
	        .toString();
	}
	
	public static ForumTopicLikeResultBuilder newBuilder() {
		return new ForumTopicLikeResultBuilder();
	}

	public static final class ForumTopicLikeResultBuilder {
		private static final long INIT_BIT_TOPIC_ID = 0x1L;
		private static final long INIT_BIT_IS_LIKED = 0x2L;
		/**
		 * 0x3 is the topicId bit 0x1 plus the isLiked bit 0x2; each setter clears only its own
		 * bit.
		 */
		private long initBits = 0x3L;

		private String topicId;
		/**
		 * Optional and package-visible, so same-package code assigns it directly; null is allowed.
		 */
		Throwable error;
		private boolean isLiked;
		
		private ForumTopicLikeResultBuilder() {
		}
		
		public final ForumTopicLikeResultBuilder topicId(String topicId) {
			this.topicId = Preconditions.checkNotNull(topicId, "topicId");
			initBits &= ~INIT_BIT_TOPIC_ID;
			return this;
		}
		
		public final ForumTopicLikeResultBuilder isLiked(boolean isLiked) {
			this.isLiked = isLiked;
			initBits &= ~INIT_BIT_IS_LIKED;
			return this;
		}
		
		public final ImmutableForumTopicLikeResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ImmutableForumTopicLikeResult(
					topicId,
					error,
					isLiked);
		}
		
		/**
		 * After only topicId(...), initBits is 0x3 & ~0x1 = 0x2, so the message ends with
		 * [isLiked].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_TOPIC_ID) != 0) attributes.add("topicId");
			if ((initBits & INIT_BIT_IS_LIKED) != 0) attributes.add("isLiked");
			return "Cannot build ForumTopicLikeResult, some of required attributes are not set "
		        + attributes;
		}
	}

}
