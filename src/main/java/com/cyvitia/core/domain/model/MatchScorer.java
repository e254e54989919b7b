package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.Arrays;
import java.util.List;

/**
 * Immutable scorer record. period, time, playerName and type are required; id is optional.
 */
public final class MatchScorer implements MatchScorerInfo {
    private final Long id;
    private final long period;
    private final long time;
    private final String playerName;
    private final String type;

    private MatchScorer(Long id, long period, long time, String playerName, String type) {
        this.id = id;
        this.period = period;
        this.time = time;
        this.playerName = playerName;
        this.type = type;
    }

    @Override
    public final long getPeriod() {
        return period;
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
        if (!(another instanceof MatchScorer)) {
            return false;
        }
        MatchScorer other = (MatchScorer) another;
        // period and time are primitives compared with ==; id is nullable, so it goes through
        // Objects.equal.
        return Objects.equal(id, other.id)
                && period == other.period
                && time == other.time
                && playerName.equals(other.playerName)
                && type.equals(other.type);
    }

    @Override
    public final int hashCode() {
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        // Each long is folded into an int by Longs.hashCode, in the same order as equals.
        h = h * 17 + Longs.hashCode(period);
        h = h * 17 + Longs.hashCode(time);
        h = h * 17 + playerName.hashCode();
        h = h * 17 + type.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("MatchScorer")
                .omitNullValues()
                .add("id", id)
                .add("period", period)
                .add("time", time)
                .add("playerName", playerName)
                .add("type", type)
                .toString();
    }

    public static MatchScorerBuilder builder() {
        return new MatchScorerBuilder();
    }

    /**
     * Public builder for {@link MatchScorer} values.
     */
    public static final class MatchScorerBuilder {
        public Long id;
        private long period;
        private long time;
        private String playerName;
        private String type;
        // one bit per required attribute that is still unset
        private long unsetFlags = 0xfL;

        private MatchScorerBuilder() {}

        /**
         * Initializes the value for the {@link MatchScorer#getPeriod()} attribute.
         * @param period The value for period
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchScorerBuilder setPeriod(long period) {
            // No range check is made; negative or zero values are accepted.
            this.period = period;
            unsetFlags &= ~0x1L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchScorer#getTime()} attribute.
         * @param time The value for time
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchScorerBuilder setTime(long time) {
            this.time = time;
            unsetFlags &= ~0x2L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchScorer#getPlayerName()} attribute.
         * @param playerName The value for playerName
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchScorerBuilder setPlayerName(String playerName) {
            this.playerName = Preconditions.checkNotNull(playerName, "playerName");
            unsetFlags &= ~0x4L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchScorer#getType()} attribute.
         * @param type The value for type
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchScorerBuilder setType(String type) {
            this.type = Preconditions.checkNotNull(type, "type");
            unsetFlags &= ~0x8L;
            return this;
        }

        /**
         * Builds a new {@link MatchScorer MatchScorer}.
         * @return An immutable instance of MatchScorer
         * @throws IllegalStateException if any required attributes are missing
         */
        public final MatchScorer build() {
            if (unsetFlags != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((unsetFlags & 0x1) != 0) attributes.add("period");
                if ((unsetFlags & 0x2) != 0) attributes.add("time");
                if ((unsetFlags & 0x4) != 0) attributes.add("playerName");
                if ((unsetFlags & 0x8) != 0) attributes.add("type");
                throw new IllegalStateException("Cannot build MatchScorer, some of required attributes are not set " + attributes);
            }
            return new MatchScorer(id, period, time, playerName, type);
        }
    }
}
