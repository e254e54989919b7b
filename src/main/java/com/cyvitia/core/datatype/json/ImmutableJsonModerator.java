package com.cyvitia.core.datatype.json;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Immutable moderator reference; both cyvitiaId and name are required and guaranteed non-null by
 * the Builder.
 */
public final class ImmutableJsonModerator implements JsonAdapter.JsonModerator {
    private final String cyvitiaId;
    private final String name;

    private ImmutableJsonModerator(
            String cyvitiaId,
            String name) {
        this.cyvitiaId = cyvitiaId;
        this.name = name;
    }

    @Override
    public final String cyvitiaId() {
        return cyvitiaId;
    }

    @Override
    public final String name() {
        return name;
    }

    @Override
    public final boolean equals(Object another) {
        return (this == another)
                || (another instanceof ImmutableJsonModerator && equalTo((ImmutableJsonModerator) another));
    }

    /**
     * Plain equals on both fields is used because neither can be null for a built instance.
     */
    private boolean equalTo(ImmutableJsonModerator another) {
        return cyvitiaId.equals(another.cyvitiaId) && name.equals(another.name);
    }

    @Override
    public final int hashCode() {
        // Seeded with 31 and folded with factor 17, cyvitiaId first, then name.
        int h = 31;
        h = h * 17 + cyvitiaId.hashCode();
        h = h * 17 + name.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("JsonModerator");
        helper.omitNullValues();
        return helper.add("cyvitiaId", cyvitiaId).add("name", name).toString();
    }

    /**
     * @return A new ImmutableJsonModerator builder
     */
    public static ImmutableJsonModerator.Builder builder() {
        return new ImmutableJsonModerator.Builder();
    }

    /**
     * Builds instances of type {@link ImmutableJsonModerator ImmutableJsonModerator}. Initialize attributes and then invoke the {@link #build()} method to
     * create an immutable instance.
     * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
     * but instead used immediately to create instances.</em>
     */
    public static final class Builder {
        /**
         * Two required attributes give the two-bit mask 0x3 used as the starting initBits.
         */
        private static final long INIT_BIT_SPONTLYID = 0x1L;
        private static final long INIT_BIT_NAME = 0x2L;
        private long initBits = 0x3L;

        private String cyvitiaId;
        private String name;

        private Builder() {
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonModerator#cyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonModerator.Builder cyvitiaId(String cyvitiaId) {
            // Rejecting null here and clearing the bit means build only has to check that initBits
            // reached zero.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_SPONTLYID;
            return this;
        }

        /**
         * Initializes the value for the {@link JsonAdapter.JsonModerator#name() name} attribute.
         * @param name The value for name 
         * @return {@code this} builder for use in a chained invocation
         */
        public final ImmutableJsonModerator.Builder name(String name) {
            this.name = Preconditions.checkNotNull(name, "name");
            initBits &= ~INIT_BIT_NAME;
            return this;
        }

        /**
         * Builds a new {@link ImmutableJsonModerator ImmutableJsonModerator}.
         * @return An immutable instance of JsonModerator
         * @throws java.lang.IllegalStateException if any required attributes are missing
         */
        public final ImmutableJsonModerator build() {
            // Fails with IllegalStateException listing whichever of cyvitiaId and name were never
            // set.
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ImmutableJsonModerator(cyvitiaId, name);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_SPONTLYID) != 0) attributes.add("cyvitiaId");
            if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
            return "Cannot build JsonModerator, some of required attributes are not set " + attributes;
        }
    }
}
