/*
 * Immutable outcome of liking or unliking an event commentary: event id, commentary id, the liked
 * flag and an optional error, created only through the nested builder. The builder tracks three
 * required attributes as bits in initBits, and build() throws IllegalStateException naming
 * whichever are unset, so both ids are non-null and isLiked was set explicitly in every built
 * instance. Equality, hashing and toString cover all four fields; eventId is private, so only
 * those methods read it.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Booleans;

import java.util.List;

public final class ImmutableEventCommentaryLikeResult {
	public final String commentaryId;
	public final boolean isLiked;
	public final Throwable error;
	private final String eventId;
	
	/**
	 * The post_id parameter is stored as commentaryId.
	 */
	private ImmutableEventCommentaryLikeResult(String eventId,
			String post_id,
			Throwable error,
			boolean isLiked) {
		super();
		this.eventId = eventId;
		this.commentaryId = post_id;
		this.error = error;
		this.isLiked = isLiked;
	}
	
	@Override
	public final boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ImmutableEventCommentaryLikeResult
	        && equalTo((ImmutableEventCommentaryLikeResult) another);
	}
	
	private boolean equalTo(ImmutableEventCommentaryLikeResult another) {
		return eventId.equals(another.eventId)
	        && commentaryId.equals(another.commentaryId)
	        && Objects.equal(error, another.error)
	        && isLiked == another.isLiked;
	}
	
	@Override
	public final int hashCode() {
				int h = 31;
				h = h * 17 + eventId.hashCode();
				h = h * 17 + commentaryId.hashCode();
				h = h * 17 + Objects.hashCode(error);
				// Guava's Booleans.hashCode gives 1231 for true and 1237 for false, the same as
				// Boolean.hashCode.
				h = h * 17 + Booleans.hashCode(isLiked);
				return h;
	}
	
	@Override
	public final String toString() {
		// Printed as EventCommentaryLikeResult, with the error left out when it is null.
		return MoreObjects.toStringHelper("EventCommentaryLikeResult")
	        .omitNullValues()
	        .add("eventId", eventId)
	        .add("commentaryId", commentaryId)
	        .add("error", error)
	        .add("isLiked", isLiked)
	        .toString();
	}

	public static EventCommentaryLikeResultBuilder newBuilder() {
		return new EventCommentaryLikeResultBuilder();
	}

	public static final class EventCommentaryLikeResultBuilder {
		private static final long INIT_BIT_EVENT_ID = 0x1L;
		private static final long INIT_BIT_COMMENTARY_ID = 0x2L;
		private static final long INIT_BIT_IS_LIKED = 0x4L;
		/**
		 * 0x7 marks all three required bits as unset: eventId 0x1, commentaryId 0x2, isLiked 0x4.
		 */
		private long initBits = 0x7L;

		private String eventId;
		private String commentaryId;
		Throwable error;
		private boolean isLiked;
		
		private EventCommentaryLikeResultBuilder() {
		}
		
		public final EventCommentaryLikeResultBuilder eventId(String eventId) {
			this.eventId = Preconditions.checkNotNull(eventId, "eventId");
			initBits &= ~INIT_BIT_EVENT_ID;
			return this;
		}
		
		public final EventCommentaryLikeResultBuilder commentaryId(String commentaryId) {
			this.commentaryId = Preconditions.checkNotNull(commentaryId, "commentaryId");
			initBits &= ~INIT_BIT_COMMENTARY_ID;
			return this;
		}
		
		/**
		 * Required even though false is a valid value, so callers must call it before build().
		 */
		public final EventCommentaryLikeResultBuilder isLiked(boolean isLiked) {
			this.isLiked = isLiked;
			initBits &= ~INIT_BIT_IS_LIKED;
			return this;
		}
		
		
		public final ImmutableEventCommentaryLikeResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ImmutableEventCommentaryLikeResult(
					eventId,
					commentaryId,
					error,
					isLiked);
		}
		
		/**
		 * After eventId(...) and isLiked(...), initBits is 0x7 & ~0x1 & ~0x4 = 0x2, so the message
		 * ends with [commentaryId].
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_EVENT_ID) != 0) attributes.add("eventId");
			if ((initBits & INIT_BIT_COMMENTARY_ID) != 0) attributes.add("commentaryId");
			if ((initBits & INIT_BIT_IS_LIKED) != 0) attributes.add("isLiked");
			return "Cannot build EventCommentaryLikeResult, some of required attributes are not set "
		        + attributes;
		}
	}
	
	
}
