package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable card record. time, playerName and type are required; id is optional and is still
 * compared in equals and hashCode.
 */
public final class MatchCard implements MatchCardInfo {
    private final Long id;
    private final long time;
    private final String playerName;
    private final String type;

    private MatchCard(Long id, long time, String playerName, String type) {
        this.id = id;
        this.time = time;
        this.playerName = playerName;
        this.type = type;
    }

    @Override
    public final long getTime() {
        return time;
    }

    @Override
    public final String getPlayerName() {
        return playerName;
    }

    @Override
    public final String getType() {
        return type;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof MatchCard)) {
            return false;
        }
        MatchCard other = (MatchCard) another;
        // Objects.equal is used only for the nullable id. playerName and type are non-null through
        // the builder.
        return Objects.equal(id, other.id)
                && time == other.time
                && playerName.equals(other.playerName)
                && type.equals(other.type);
    }

    @Override
    public final int hashCode() {
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        // Longs.hashCode folds the 64-bit time into an int as the high half XOR the low half.
        h = h * 17 + Longs.hashCode(time);
        h = h * 17 + playerName.hashCode();
        h = h * 17 + type.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("MatchCard")
                .omitNullValues()
                .add("id", id)
                .add("time", time)
                .add("playerName", playerName)
                .add("type", type)
                .toString();
    }

    public static MatchCardBuilder builder() {
        return new MatchCardBuilder();
    }

    /**
     * Public builder for {@link MatchCard} values.
     */
    public static final class MatchCardBuilder {
        /**
         * id is a public optional field outside the flag mask. A card built without one has id
         * null and differs from an otherwise equal card that has one.
         */
        public Long id;
        private long time;
        private String playerName;
        private String type;
        // one bit per required attribute that is still unset
        private long unsetFlags = 0x7L;

        private MatchCardBuilder() {}

        /**
         * Initializes the value for the {@link MatchCard#getTime()} attribute.
         * @param time The value for time
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchCardBuilder setTime(long time) {
            this.time = time;
            unsetFlags &= ~0x1L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchCard#getPlayerName()} attribute.
         * @param playerName The value for playerName
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchCardBuilder setPlayerName(String playerName) {
            this.playerName = Preconditions.checkNotNull(playerName, "playerName");
            unsetFlags &= ~0x2L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchCard#getType()} attribute.
         * @param type The value for type
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchCardBuilder setType(String type) {
            this.type = Preconditions.checkNotNull(type, "type");
            unsetFlags &= ~0x4L;
            return this;
        }

        /**
         * Builds a new {@link MatchCard MatchCard}.
         * @return An immutable instance of MatchCard
         * @throws IllegalStateException if any required attributes are missing
         */
        public final MatchCard build() {
            if (unsetFlags != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((unsetFlags & 0x1) != 0) attributes.add("time");
                if ((unsetFlags & 0x2) != 0) attributes.add("playerName");
                if ((unsetFlags & 0x4) != 0) attributes.add("type");
                throw new IllegalStateException("Cannot build MatchCard, some of required attributes are not set " + attributes);
            }
            return new MatchCard(id, time, playerName, type);
        }
    }
}
