package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable Moderator, created only through ModeratorBuilder. name and cyvitiaId are never null;
 * id may be.
 */
public final class ModeratorValue implements
Moderator {
    private final Long id;
    private final String name;
    private final String cyvitiaId;
    
    private ModeratorValue(
            Long id,
            String name,
            String cyvitiaId) {
        this.id = id;
        this.name = name;
        this.cyvitiaId = cyvitiaId;
    }

    /**
     * @return The value of the {@code name} attribute
     */
    @Override
    public final String getName() {
        return name;
    }
    
    /**
     * @return The value of the {@code cyvitiaId} attribute
     */
    @Override
    public final String getCyvitiaId() {
        return cyvitiaId;
    }

    /**
     * This instance is equal to all instances of {@code ModeratorValue} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof ModeratorValue
            && equalTo((ModeratorValue) another);
    }

    /**
     * id may be null and is compared null-safely. name and cyvitiaId always pass through non-null
     * setters, so calling equals on them directly cannot throw.
     */
    private boolean equalTo(ModeratorValue another) {
        return Objects.equal(id, another.id)
            && name.equals(another.name)
            && cyvitiaId.equals(another.cyvitiaId);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code name}, {@code cyvitiaId}.
     * @return hashCode value
     */
    @Override
    public final int hashCode() {
        // Arrays.hashCode on a one-element array is null-safe: a null gives 31, anything else
        // gives 31 plus the element's hash. The h * 17 steps wrap on int overflow, which does no
        // harm to hashing.
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + name.hashCode();
        h = h * 17 + cyvitiaId.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code Moderator} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper("Moderator");
        helper.omitNullValues();
        helper.add("id", id);
        helper.add("name", name);
        helper.add("cyvitiaId", cyvitiaId);
        return helper.toString();
    }

    /**
     * Creates a builder for {@link ModeratorValue ModeratorValue}.
     * @return A new ModeratorValue builder
     */
    public static ModeratorBuilder builder() {
        return new ModeratorBuilder();
    }

    /**
     * Builds instances of {@code ModeratorValue}.
     */
    public static final class ModeratorBuilder {
        private static final long INIT_BIT_NAME = 0x1L;
        private static final long INIT_BIT_CYVITIA_ID = 0x2L;
        /**
         * There is one bit per required attribute: 0x1 name, 0x2 cyvitiaId. Each setter clears its
         * bit, and build demands zero. For example, after only setName, 0x2 remains and build
         * reports [cyvitiaId].
         */
        private long initBits = 0x3L;

        /**
         * Optional and assigned directly, so it has no bit and may stay null.
         */
        public Long id;
        private String name;
        private String cyvitiaId;
        
        private ModeratorBuilder() {
        }
        
        /**
         * Initializes the value for the {@link com.cyvitia.core.domain.model.Moderator#getName() name} attribute.
         * @param name The value for name 
         */
        public final ModeratorBuilder setName(String name) {
            // A null argument throws before the bit is cleared, so a failed call leaves the
            // builder unchanged. Calling a setter again just replaces the value.
            this.name = Preconditions.checkNotNull(name, "name");
            initBits &= ~INIT_BIT_NAME;
            return this;
        }
        
        /**
         * Initializes the value for the {@link com.cyvitia.core.domain.model.Moderator#getCyvitiaId() cyvitiaId} attribute.
         * @param cyvitiaId The value for cyvitiaId 
         */
        public final ModeratorBuilder setCyvitiaId(String cyvitiaId) {
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            initBits &= ~INIT_BIT_CYVITIA_ID;
            return this;
        }
        
        /**
         * Builds a new {@link ModeratorValue ModeratorValue}.
         * @return An immutable instance of Moderator
         * @throws IllegalStateException if any required attributes are missing
         */
        public final ModeratorValue build() {
            if (initBits != 0) {
                throw new IllegalStateException(formatRequiredAttributesMessage());
            }
            return new ModeratorValue(id, name, cyvitiaId);
        }

        private String formatRequiredAttributesMessage() {
            List<String> attributes = Lists.newArrayList();
            if ((initBits & INIT_BIT_NAME) != 0) attributes.add("name");
            if ((initBits & INIT_BIT_CYVITIA_ID) != 0) attributes.add("cyvitiaId");
            return "Cannot build Moderator, some of required attributes are not set " + attributes;
        }
    }
}
