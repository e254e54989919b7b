package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable value built only through ForumCategoryBuilder. cyvitiaId is required and never null
 * once built; the other fields may be null.
 */
public final class ForumCategoryImpl implements Participant {

    private final Long id;
    private final String cyvitiaId;
    private final String name;
    private final Integer weight;
    private final Uri image;
    private final Integer numberOfTopics;

    private ForumCategoryImpl(
            Long id,
            String cyvitiaId,
            String name,
            Integer weight,
            Uri image,
            Integer numberOfTopics) {
        this.id = id;
        this.cyvitiaId = cyvitiaId;
        this.name = name;
        this.weight = weight;
        this.image = image;
        this.numberOfTopics = numberOfTopics;
    }

    /**
     * Returns cyvitiaId, which is therefore never null.
     */
    @Override
    public final String getKey() {
        return cyvitiaId;
    }

    @Override
    public final String getValue() {
        // Returns name, which may be null if the builder never assigned it.
        return name;
    }

    /**
     * cyvitiaId is compared with equals() directly since it is never null; the nullable fields go
     * through Objects.equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            return object instanceof ForumCategoryImpl
                    && Objects.equal(id, ((ForumCategoryImpl) object).id)
                    && cyvitiaId.equals(((ForumCategoryImpl) object).cyvitiaId)
                    && Objects.equal(name, ((ForumCategoryImpl) object).name)
                    && Objects.equal(weight, ((ForumCategoryImpl) object).weight)
                    && Objects.equal(image, ((ForumCategoryImpl) object).image)
                    && Objects.equal(numberOfTopics, ((ForumCategoryImpl) object).numberOfTopics);
        }
    }

    /**
     * Uses the same six fields as equals. Nullable ones hash through a one-element
     * Arrays.hashCode, which yields 31 for null.
     */
    @Override
    public final int hashCode() {
        int hashCode = 31;
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {id});
        hashCode = hashCode * 17 + cyvitiaId.hashCode();
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {name});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {weight});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {image});
        hashCode = hashCode * 17 + Arrays.hashCode(new Object[] {numberOfTopics});

        return hashCode;
    }

    @Override
    public final String toString() {
        com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("ForumCategory");
        // omitNullValues() is called before any values are added, so it applies to every pair appended below.
        helper.omitNullValues();
        return helper
                .add("id", id)
                .add("cyvitiaId", cyvitiaId)
                .add("name", name)
                .add("weight", weight)
                .add("image", image)
                .add("numberOfTopics", numberOfTopics)
                .toString();
    }

    public static ForumCategoryBuilder builder() {
        return new ForumCategoryBuilder();
    }

    /**
     * Only cyvitiaId is required, tracked in bit 1 of requiredFlags. The other fields are public
     * and optional.
     */
    public static final class ForumCategoryBuilder {
        private long requiredFlags;

        public Long id;
        private String cyvitiaId;
        public String name;
        public Integer weight;
        public Uri image;
        public Integer numberOfTopics;

        private ForumCategoryBuilder() {
            requiredFlags = 1L;
        }

        public final ForumCategoryBuilder setCyvitiaId(String cyvitiaId) {
            // A null argument throws NullPointerException before the flag is cleared.
            this.cyvitiaId = Preconditions.checkNotNull(cyvitiaId, "cyvitiaId");
            requiredFlags &= ~1L;
            return this;
        }

        /**
         * Throws IllegalStateException naming cyvitiaId when it was never set; otherwise it passes
         * the fields in constructor order.
         */
        public final ForumCategoryImpl build() {
            if (requiredFlags != 0L) {
                List<String> fieldNames = Lists.newArrayList();
                if ((requiredFlags & 1L) != 0L) {
                    fieldNames.add("cyvitiaId");
                }
                throw new IllegalStateException("Cannot build ForumCategory, some of required attributes are not set " + fieldNames);
            }
            return new ForumCategoryImpl(this.id, this.cyvitiaId, this.name, this.weight, this.image, this.numberOfTopics);
        }
    }
}
