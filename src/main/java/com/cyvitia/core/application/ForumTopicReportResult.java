/*
 * Immutable outcome of reporting a forum topic: the topic id and an optional error, created only
 * through the nested builder. build() throws IllegalStateException until topicId(...) has cleared
 * the single required bit, so topicId is non-null in every built instance. equals and hashCode
 * compare both fields and accept a null error.
 */
package com.cyvitia.core.application;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

public final class ForumTopicReportResult {
	public final String topicId;
	public final Throwable error;
	
	private ForumTopicReportResult(String topicId, Throwable error) {
		super();
		this.topicId = topicId;
		this.error = error;
	}
	
	@Override
	public final boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ForumTopicReportResult
	        && equalTo((ForumTopicReportResult) another);
	}
	
	private boolean equalTo(ForumTopicReportResult another) {
		return topicId.equals(another.topicId)
	        && Objects.equal(error, another.error);
	}
	
	@Override
	public final int hashCode() {
				// Gives (31*17 + topicId hash)*17 + error hash, where a null error adds 0.
				int h = 31;
				h = h * 17 + topicId.hashCode();
				h = h * 17 + Objects.hashCode(error);
				return h;
	}
	
	@Override
	public final String toString() {
		// Omits the error entry when it is null.
		return MoreObjects.toStringHelper("ForumTopicReportResult")
	        .omitNullValues()
	        .add("topicId", topicId)
	        .add("error", error)
	        .toString();
	}
	
	public static ForumTopicReportResultBuilder newBuilder() {
		return new ForumTopicReportResultBuilder();
	}

	public static final class ForumTopicReportResultBuilder {
		private static final long INIT_BIT_TOPIC_ID = 0x1L;
		/**
		 * One required bit, 0x1, cleared by topicId(...); build() checks that it has reached 0.
		 */
		private long initBits = 0x1L;

		private String topicId;
		/**
		 * Optional and package-visible, so same-package callers assign it directly; null is
		 * allowed.
		 */
		Throwable error;
		
		private ForumTopicReportResultBuilder() {
		}
		
		public final ForumTopicReportResultBuilder topicId(String topicId) {
			this.topicId = Preconditions.checkNotNull(topicId, "topicId");
			initBits &= ~INIT_BIT_TOPIC_ID;
			return this;
		}
		
		public final ForumTopicReportResult build() {
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			return new ForumTopicReportResult(
					topicId,
					error);
		}
		
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_TOPIC_ID) != 0) attributes.add("topicId");
			return "Cannot build ForumTopicReportResult, some of required attributes are not set "
		        + attributes;
		}
	}
	
	
}
