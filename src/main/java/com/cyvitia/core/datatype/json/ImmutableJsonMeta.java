package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.Arrays;

/**
 * Immutable set of three counters, every one optional; the Builder has no required attributes, so
 * an empty builder builds an instance with all three null.
 */
public final class ImmutableJsonMeta implements JsonAdapter.JsonMeta {
    private final Integer numberOfLikes;
    private final Integer numberOfComments;
    private final Integer numberOfShares;

    private ImmutableJsonMeta(
            Integer numberOfLikes,
            Integer numberOfComments,
            Integer numberOfShares) {
        // Null means the counter was absent, which is distinct from zero for equals and toString.
        this.numberOfLikes = numberOfLikes;
        this.numberOfComments = numberOfComments;
        this.numberOfShares = numberOfShares;
    }

    @Override
    public final Integer numberOfLikes() {
        return numberOfLikes;
    }

    @Override
    public final Integer numberOfComments() {
        return numberOfComments;
    }

    @Override
    public final Integer numberOfShares() {
        return numberOfShares;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
        || (another instanceof ImmutableJsonMeta && equalTo((ImmutableJsonMeta) another));
    }

    /**
     * Every field may be null, so all comparisons go through Objects.equal.
     */
    private boolean equalTo(ImmutableJsonMeta another) {
        return Objects.equal(numberOfLikes, another.numberOfLikes)
            && Objects.equal(numberOfComments, another.numberOfComments)
            && Objects.equal(numberOfShares, another.numberOfShares);
    }

    @Override
    public final int hashCode() {
        // Same 31-seeded, multiply-by-17 scheme as the other value types; each null counter adds
        // 31 through the one-element array hash.
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[] { numberOfLikes });
        h = h * 17 + Arrays.hashCode(new Object[] { numberOfComments });
        h = h * 17 + Arrays.hashCode(new Object[] { numberOfShares });
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonMeta");
        // Absent counters are dropped from the output, so an all-null instance prints as
        // JsonMeta{}.
        helper.omitNullValues();
        return helper.add("numberOfLikes", numberOfLikes)
            .add("numberOfComments", numberOfComments)
            .add("numberOfShares", numberOfShares)
            .toString();
    }

    /**
     * @return A new ImmutableJsonMeta builder
     */
    public static ImmutableJsonMeta.Builder builder() {
        return new ImmutableJsonMeta.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonMeta ImmutableJsonMeta}. Initialize attributes and then invoke the {@link #build()} method to create an
     * immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {

        private Integer numberOfLikes;
        private Integer numberOfComments;
        private Integer numberOfShares;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMeta#numberOfLikes() numberOfLikes} attribute.
         * @param numberOfLikes The value for numberOfLikes (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMeta.Builder numberOfLikes(Integer numberOfLikes) {
            this.numberOfLikes = numberOfLikes;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMeta#numberOfComments() numberOfComments} attribute.
         * @param numberOfComments The value for numberOfComments (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMeta.Builder numberOfComments(Integer numberOfComments) {
            this.numberOfComments = numberOfComments;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonMeta#numberOfShares() numberOfShares} attribute.
         * @param numberOfShares The value for numberOfShares (can be {@code null})
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonMeta.Builder numberOfShares(Integer numberOfShares) {
            this.numberOfShares = numberOfShares;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonMeta ImmutableJsonMeta}.
         * @return An immutable instance of JsonMeta
         */
        public final ImmutableJsonMeta build() {
            // No validation is done; whatever was set, including nothing, is passed straight
            // through.
            return new ImmutableJsonMeta(numberOfLikes, numberOfComments, numberOfShares);
        }
    }
}
