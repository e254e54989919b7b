package com.cyvitia.core.datatype.json;

import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable value for one forum post. Instances are created only through Builder, since the
 * constructor is private. cyvitiaId, topicId, userId, posted and updated are required; body,
 * userName and userPhoto may be null.
 */
public final class ImmutableJsonForumPost implements JsonAdapter.JsonForumPost {
	private final String cyvitiaId;
	private final String topicId;
	private final String body;
	private final String userId;
	private final String userName;
	private final String userPhoto;
	private final Date posted;
	private final Date updated;

	/**
	 * Stores the arguments exactly as given, with no checks. The required-attribute rules live in
	 * Builder.build(), which is the only caller.
	 */
	private ImmutableJsonForumPost(String cyvitiaId, String topicId, String body, String userId, String userName, String userPhoto, Date posted, Date updated) {
		this.cyvitiaId = cyvitiaId;
		this.topicId = topicId;
		this.body = body;
		this.userId = userId;
		this.userName = userName;
		this.userPhoto = userPhoto;
		this.posted = posted;
		this.updated = updated;
	}

	/**
	 * @return The value of the {@code cyvitiaId} attribute
	 */
	@Override
	public String cyvitiaId() {
		return cyvitiaId;
	}

	/**
	 * @return The value of the {@code topicId} attribute
	 */
	@Override
	public String topicId() {
		return topicId;
	}

	/**
	 * @return The value of the {@code body} attribute
	 */
	@Override
	public String body() {
		return body;
	}

	/**
	 * @return The value of the {@code userId} attribute
	 */
	@Override
	public String userId() {
		return userId;
	}

	/**
	 * @return The value of the {@code userName} attribute
	 */
	@Override
	public String userName() {
		return userName;
	}

	/**
	 * @return The value of the {@code userPhoto} attribute
	 */
	@Override
	public String userPhoto() {
		return userPhoto;
	}

	/**
	 * @return The value of the {@code posted} attribute
	 */
	@Override
	public Date posted() {
		// Returns the Date held by this instance. Callers that mutate it change this value and its
		// hash code.
		return posted;
	}

	/**
	 * @return The value of the {@code updated} attribute
	 */
	@Override
	public Date updated() {
		return updated;
	}

	/**
	 * This instance is equal to all instances of {@code ImmutableJsonForumPost} that have equal attribute values.
	 * @return {@code true} if {@code this} is equal to {@code another} instance
	 */
	@Override
	public boolean equals(Object another) {
		if (this == another) return true;
		return another instanceof ImmutableJsonForumPost
			&& equalTo((ImmutableJsonForumPost) another);
	}

	/**
	 * The required attributes are compared with equals() directly. The nullable ones (body,
	 * userName, userPhoto) go through Objects.equal so that two nulls count as equal. If an
	 * attribute moves between required and nullable, change its line here and in hashCode()
	 * together.
	 */
	private boolean equalTo(ImmutableJsonForumPost another) {
		return cyvitiaId.equals(another.cyvitiaId)
			&& topicId.equals(another.topicId)
			&& Objects.equal(body, another.body)
			&& userId.equals(another.userId)
			&& Objects.equal(userName, another.userName)
			&& Objects.equal(userPhoto, another.userPhoto)
			&& posted.equals(another.posted)
			&& updated.equals(another.updated);
	}

	/**
	 * Computes a hash code from attributes: {@code cyvitiaId}, {@code topicId}, {@code body}, {@code userId}, {@code userName}, {@code userPhoto}, {@code posted}, {@code updated}.
	 * @return hashCode value
	 */
	@Override
	public int hashCode() {
		// The hash starts at 31 and each attribute folds in as h * 17 + hash, in declaration
		// order. Reordering these lines changes every hash value. Overflow simply wraps, as int
		// arithmetic does.
		int h = 31;
		h = h * 17 + cyvitiaId.hashCode();
		h = h * 17 + topicId.hashCode();
		// A nullable attribute is wrapped in a one-element array, so null contributes 31 (31 * 1 +
		// 0) instead of throwing. A non-null value contributes 31 + its own hash.
		h = h * 17 + Arrays.hashCode(new Object[]{ body });
		h = h * 17 + userId.hashCode();
		h = h * 17 + Arrays.hashCode(new Object[]{ userName });
		h = h * 17 + Arrays.hashCode(new Object[]{ userPhoto });
		// Date.hashCode depends only on the millisecond time. Two posts with equal timestamps
		// therefore hash alike here regardless of Date identity.
		h = h * 17 + posted.hashCode();
		h = h * 17 + updated.hashCode();
		return h;
	}

	/**
	 * Prints the immutable value {@code JsonForumPost} with attribute values.
	 * @return A string representation of the value
	 */
	@Override
	public String toString() {
		// The string form lists all eight attributes in the same order as the fields.
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonForumPost");
		helper.omitNullValues();
		helper.add("cyvitiaId", cyvitiaId);
		helper.add("topicId", topicId);
		helper.add("body", body);
		helper.add("userId", userId);
		helper.add("userName", userName);
		helper.add("userPhoto", userPhoto);
		helper.add("posted", posted);
		helper.add("updated", updated);
		return helper.toString();
	}

	/**
	 * Creates a builder for {@link ImmutableJsonForumPost ImmutableJsonForumPost}.
	 * <pre>
	 * ImmutableJsonForumPost.builder()
	 *    .cyvitiaId(String) // required {@link JsonAdapter.JsonForumPost#cyvitiaId() cyvitiaId}
	 *    .topicId(String) // required {@link JsonAdapter.JsonForumPost#topicId() topicId}
	 *    .body(String | null) // nullable {@link JsonAdapter.JsonForumPost#body() body}
	 *    .userId(String) // required {@link JsonAdapter.JsonForumPost#userId() userId}
	 *    .userName(String | null) // nullable {@link JsonAdapter.JsonForumPost#userName() userName}
	 *    .userPhoto(String | null) // nullable {@link JsonAdapter.JsonForumPost#userPhoto() userPhoto}
	 *    .posted(java.util.Date) // required {@link JsonAdapter.JsonForumPost#posted() posted}
	 *    .updated(java.util.Date) // required {@link JsonAdapter.JsonForumPost#updated() updated}
	 *    .build();
	 * </pre>
	 * @return A new ImmutableJsonForumPost builder
	 */
	public static com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder builder() {
		return new com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder();
	}

	/**
	 * Builds instances of type {@link ImmutableJsonForumPost ImmutableJsonForumPost}.
	 * Initialize attributes and then invoke the {@link #build()} method to create an
	 * immutable instance.
	 * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
	 * but instead used immediately to create instances.</em>
	 */
	public static final class Builder {
		/**
		 * Each required attribute owns one bit. The five bits together make 0x1f, the starting
		 * value of initBits.
		 */
		private static final long INIT_BIT_CYVITIA_ID = 0x1L;
		private static final long INIT_BIT_TOPIC_ID = 0x2L;
		private static final long INIT_BIT_USER_ID = 0x4L;
		private static final long INIT_BIT_POSTED = 0x8L;
		private static final long INIT_BIT_UPDATED = 0x10L;
		/**
		 * All required bits start set, and each required setter clears its own bit. Example: after
		 * cyvitiaId() and topicId() only, initBits is 0x1c, and build() reports userId, posted and
		 * updated as missing.
		 */
		private long initBits = 0x1fL;

		private String cyvitiaId;
		private String topicId;
		private String body;
		private String userId;
		private String userName;
		private String userPhoto;
		private Date posted;
		private Date updated;

		private Builder() {
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#cyvitiaId() cyvitiaId} attribute.
		 * @param cyvitiaId The value for cyvitiaId 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder cyvitiaId(String cyvitiaId) {
			// Calling this setter again overwrites the value. Clearing the bit a second time has
			// no further effect.
			this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
			initBits &= ~INIT_BIT_CYVITIA_ID;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#topicId() topicId} attribute.
		 * @param topicId The value for topicId 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder topicId(String topicId) {
			this.topicId = Preconditions.checkNotNull(topicId, "topicId");
			initBits &= ~INIT_BIT_TOPIC_ID;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#body() body} attribute.
		 * @param body The value for body (can be {@code null})
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder body(String body) {
			// Optional attribute, so it has no init bit. Leaving it unset yields null in the built
			// post.
			this.body = body;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#userId() userId} attribute.
		 * @param userId The value for userId 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder userId(String userId) {
			this.userId = Preconditions.checkNotNull(userId, "userId");
			initBits &= ~INIT_BIT_USER_ID;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#userName() userName} attribute.
		 * @param userName The value for userName (can be {@code null})
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder userName(String userName) {
			this.userName = userName;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#userPhoto() userPhoto} attribute.
		 * @param userPhoto The value for userPhoto (can be {@code null})
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder userPhoto(String userPhoto) {
			this.userPhoto = userPhoto;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#posted() posted} attribute.
		 * @param posted The value for posted 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder posted(Date posted) {
			this.posted = Preconditions.checkNotNull(posted, "posted");
			initBits &= ~INIT_BIT_POSTED;
			return this;
		}

		/**
		 * Initializes the value for the {@link JsonAdapter.JsonForumPost#updated() updated} attribute.
		 * @param updated The value for updated 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final com.cyvitia.core.datatype.json.ImmutableJsonForumPost.Builder updated(Date updated) {
			this.updated = Preconditions.checkNotNull(updated, "updated");
			initBits &= ~INIT_BIT_UPDATED;
			return this;
		}

		/**
		 * Builds a new {@link ImmutableJsonForumPost ImmutableJsonForumPost}.
		 * @return An immutable instance of JsonForumPost
		 * @throws java.lang.IllegalStateException if any required attributes are missing
		 */
		public com.cyvitia.core.datatype.json.ImmutableJsonForumPost build() {
			// Any bit still set means a required setter was never called. No instance is created
			// in that case.
			if (initBits != 0) {
				throw new IllegalStateException(formatRequiredAttributesMessage());
			}
			// The builder keeps its state afterwards. A later build() call returns another
			// instance that carries any values set in between.
			return new com.cyvitia.core.datatype.json.ImmutableJsonForumPost(cyvitiaId, topicId, body, userId, userName, userPhoto, posted, updated);
		}

		/**
		 * Missing names are listed in bit order: cyvitiaId, topicId, userId, posted, updated.
		 */
		private String formatRequiredAttributesMessage() {
			List<String> attributes = Lists.newArrayList();
			if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
			if ((initBits & INIT_BIT_TOPIC_ID) != 0) attributes.add("topicId");
			if ((initBits & INIT_BIT_USER_ID) != 0) attributes.add("userId");
			if ((initBits & INIT_BIT_POSTED) != 0) attributes.add("posted");
			if ((initBits & INIT_BIT_UPDATED) != 0) attributes.add("updated");
			return "Cannot build JsonForumPost, some of required attributes are not set " + attributes;
		}
	}
}
