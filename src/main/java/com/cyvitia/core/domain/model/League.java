package com.cyvitia.core.domain.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Immutable league value. leagueId and name are required and never null; id, starts, ends and
 * isMain may be null.
 */
public final class League implements EventTeams {
    private final Long id;
    private final String leagueId;
    private final String name;
    private final Date starts;
    private final Date ends;
    private final Boolean isMain;

    private League(Long id, String leagueId, String name, Date starts, Date ends, Boolean isMain) {
        this.id = id;
        this.leagueId = leagueId;
        this.name = name;
        this.starts = starts;
        this.ends = ends;
        this.isMain = isMain;
    }

    @Override
    public final String getLeagueId() {
        return leagueId;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof League)) {
            return false;
        }
        League other = (League) another;
        // leagueId and name are compared with a plain equals because the builder guarantees they
        // are non-null. Nullable fields go through Objects.equal.
        return Objects.equal(id, other.id)
                && leagueId.equals(other.leagueId)
                && name.equals(other.name)
                && Objects.equal(starts, other.starts)
                && Objects.equal(ends, other.ends)
                && Objects.equal(isMain, other.isMain);
    }

    @Override
    public final int hashCode() {
        // Same field order as equals; null optionals contribute 0 through Arrays.hashCode.
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + leagueId.hashCode();
        h = h * 17 + name.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{starts});
        h = h * 17 + Arrays.hashCode(new Object[]{ends});
        h = h * 17 + Arrays.hashCode(new Object[]{isMain});
        return h;
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper("League")
                .omitNullValues()
                .add("id", id)
                .add("leagueId", leagueId)
                .add("name", name)
                .add("starts", starts)
                .add("ends", ends)
                .add("isMain", isMain)
                .toString();
    }

    public static LeagueBuilder builder() {
        return new LeagueBuilder();
    }

    /**
     * Public builder for {@link League} values.
     */
    public static final class LeagueBuilder {
        /**
         * Optional fields are public and set directly; build() does not check them.
         */
        public Long id;
        public Date starts;
        public Date ends;
        public Boolean isMain;
        private String leagueId;
        private String name;
        // one bit per required attribute that is still unset
        private long unsetFlags = 0x3L;

        private LeagueBuilder() {}
        /**
         * Initializes the value for the {@link League#getLeagueId()} attribute.
         * @param leagueId The value for leagueId
         * @return {@code this} builder for use in a chained invocation
         */
        public final LeagueBuilder setLeagueId(String leagueId) {
            this.leagueId = Preconditions.checkNotNull(leagueId, "leagueId");
            unsetFlags &= ~0x1L;
            return this;
        }

        /**
         * Initializes the value for the {@link League#getName()} attribute.
         * @param name The value for name
         * @return {@code this} builder for use in a chained invocation
         */
        public final LeagueBuilder setName(String name) {
            this.name = Preconditions.checkNotNull(name, "name");
            unsetFlags &= ~0x2L;
            return this;
        }

        /**
         * Builds a new {@link League League}.
         * @return An immutable instance of League
         * @throws IllegalStateException if any required attributes are missing
         */
        public final League build() {
            if (unsetFlags != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((unsetFlags & 0x1) != 0) attributes.add("leagueId");
                if ((unsetFlags & 0x2) != 0) attributes.add("name");
                throw new IllegalStateException("Cannot build League, some of required attributes are not set " + attributes);
            }
            return new League(id, leagueId, name, starts, ends, isMain);
        }
    }
}
