/*
 * Immutable outcome of liking or unliking a post within an event: event id, post id, liked flag
 * and an optional error, created only through the nested builder. Each required setter clears its
 * bit in initBits, and build() throws until all three are cleared, so every built instance has
 * non-null ids and an explicitly chosen flag. Equality and hashing compare every field, with a
 * null error treated as a value.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;

import java.util.List;

public final class ImmutableEventPostLikeResult {
	public final String postId;
	public final boolean isLiked;
	public final Throwable error;
	private final String eventId;
	
	/**
	 * The post_id parameter becomes postId; eventId stays private, so only equals, hashCode and
	 * toString read it.
	 */
	private ImmutableEventPostLikeResult(String eventId,
			String post_id,
			Throwable error,
			boolean isLiked) {
		super();
		this.eventId = eventId;
		this.postId = post_id;
		this.error = error;
		this.isLiked = isLiked;
	}
	
	@Override
	public final boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ImmutableEventPostLikeResult
	        && equalTo((ImmutableEventPostLikeResult) another);
	}
	
	private boolean equalTo(ImmutableEventPostLikeResult another) {
		return eventId.equals(another.eventId)
	        && postId.equals(another.postId)
	        && Objects.equal(error, another.error)
	        && isLiked == another.isLiked;
	}
	
	@Override
	public final int hashCode() {
				// Folds each field in as h*17 + hash, starting from 31; a null error adds 0 and
				// the flag adds 1231 or 1237.
				int h = 31;
				h = h * 17 + eventId.hashCode();
				h = h * 17 + postId.hashCode();
				h = h * 17 + Objects.hashCode(error);
				h = h * 17 + Booleans.hashCode(isLiked);
				return h;
	}
	
	@Override
	public final String toString() {
		// Printed as EventPostLikeResult, with the error omitted when it is null.
		return MoreObjects.toStringHelper("EventPostLikeResult")
	        .omitNullValues()
	        .add("eventId", eventId)
	        .add("postId", postId)
	        .add("error", error)
	        .add("isLiked", isLiked)
	        .toString();
	}

	public static EventPostLikeResultBuilder newBuilder() {
		return new EventPostLikeResultBuilder();
	}

	public static final class EventPostLikeResultBuilder {
		private static final long INIT_BIT_EVENT_ID = 0x1L;
		private static final long INIT_BIT_POST_ID = 0x2L;
		private static final long INIT_BIT_IS_LIKED = 0x4L;
		/**
		 * Required bits start set: eventId 0x1, postId 0x2, isLiked 0x4.
		 */
		private long initBits = 0x7L;

		private String eventId;
		private String postId;
		Throwable error;
		private boolean isLiked;
		
		private EventPostLikeResultBuilder() {
		}
		
		public final EventPostLikeResultBuilder eventId(String eventId) {
			this.eventId = Preconditions.checkNotNull(eventId, "eventId");
			initBits &= ~INIT_BIT_EVENT_ID;
			return this;
		}
		
		public final EventPostLikeResultBuilder postId(String postId) {
			this.postId = Preconditions.checkNotNull(postId, "postId");
			initBits &= ~INIT_BIT_POST_ID;
			return this;
		}
		
		/**
		 * isLiked is required even though it is a primitive, so false must be set explicitly too.
		 */
		public final EventPostLikeResultBuilder isLiked(boolean isLiked) {
			this.isLiked = isLiked;
			initBits &= ~INIT_BIT_IS_LIKED;
			return this;
		}
		
		
		public final ImmutableEventPostLikeResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ImmutableEventPostLikeResult(
					eventId,
					postId,
					error,
					isLiked);
		}
		
		/**
		 * With only postId(...) called, initBits is 0x7 & ~0x2 = 0x5, so the message lists
		 * [eventId, isLiked] in bit order.
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
			if ((initBits & INIT_BIT_POST_ID) != 0) attributes.add("postId");
			if ((initBits & INIT_BIT_IS_LIKED) != 0) attributes.add("isLiked");
			return "Cannot build EventPostLikeResult, some of required attributes are not set "
		        + attributes;
		}
	}
	
	
}
