/*
 * Immutable value holding loadStream's output. A builder tracks which of its two required
 * attributes were set and refuses to build until both are. equals, hashCode and toString are based
 * on both attributes.
 */
package com.cyvitia.core.domain.interactor;

import com.google.common.collect.Lists;
import com.cyvitia.core.domain.model.ModelContracts;

import java.util.Collection;
import java.util.List;

/**
 * Only StreamResult instances compare equal to each other; other StreamSource implementations with
 * the same values do not.
 */
public final class StreamResult implements StreamInteractor.StreamSource {
    private final Collection<ModelContracts.Stamped> streamCollection;
    private final boolean withPurge;

    private StreamResult(Collection<ModelContracts.Stamped> streamCollection, boolean withPurge) {
        this.streamCollection = streamCollection;
        this.withPurge = withPurge;
    }

    @Override
    public final Collection<ModelContracts.Stamped> getStreamCollection() {
        return this.streamCollection;
    }

    @Override
    public final boolean getWithPurge() {
        return this.withPurge;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) return true;
        return another instanceof StreamResult
                && equalTo((StreamResult) another);
    }

    private boolean equalTo(StreamResult another) {
        // The collection is compared with its own equals, so list order matters when it is a List.
        return streamCollection.equals(another.streamCollection)
                && withPurge == another.withPurge;
    }

    @Override
    public final int hashCode() {
        // For example, an empty list (hash 1) with withPurge false gives (527 + 1) * 17 + 1237 =
        // 10213, since Booleans.hashCode is 1231 for true and 1237 for false.
        int h = 527 + streamCollection.hashCode();
        h = h * 17 + com.google.common.primitives.Booleans.hashCode(withPurge);
        return h;
    }

    @Override
    public final String toString() {
        com.google.common.base.MoreObjects.ToStringHelper helper = com.google.common.base.MoreObjects.toStringHelper("StreamResult");
        // Leaves null values out of the string.
        helper.omitNullValues();
        return helper
                .add("streamCollection", streamCollection)
                .add("withPurge", withPurge)
                .toString();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Collection<ModelContracts.Stamped> streamCollection;
        private boolean withPurge;
        /**
         * Bit 0x1 stands for streamCollection and bit 0x2 for withPurge; each setter clears its
         * bit.
         */
        private long initBits = 0x3L;

        private Builder() {
        }

        public final Builder setStreamCollection(Collection<ModelContracts.Stamped> streamCollection) {
            // A null collection is rejected at once with a NullPointerException naming the
            // attribute.
            this.streamCollection = com.google.common.base.Preconditions.checkNotNull(streamCollection, "streamCollection");
            initBits &= ~0x1L;
            return this;
        }

        public final Builder setWithPurge(boolean withPurge) {
            this.withPurge = withPurge;
            initBits &= ~0x2L;
            return this;
        }

        public final StreamResult build() {
            // For example, calling only setWithPurge leaves initBits at 0x1, so build throws
            // listing [streamCollection].
            if (initBits != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((initBits & 0x1L) != 0) attributes.add("streamCollection");
                if ((initBits & 0x2L) != 0) attributes.add("withPurge");
                throw new java.lang.IllegalStateException("Cannot build StreamResult, some of required attributes are not set " + attributes);
            }
            return new StreamResult(streamCollection, withPurge);
        }
    }
}
