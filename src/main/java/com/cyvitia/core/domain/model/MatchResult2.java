package com.cyvitia.core.domain.model;

import android.net.Uri;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Immutable result for one team. resultId, teamId, cards and scorers are required; the rest may be
 * null.
 */
public final class MatchResult2 implements EventDetails {
    private final Long id;
    private final String resultId;
    private final String teamId;
    private final String teamName;
    private final Uri image;
    private final Integer score;
    private final Integer standing;
    /**
     * Stores the caller's collections as given. Equality and hashing then depend on the collection
     * implementation and its current contents.
     */
    private final Collection<MatchCardInfo> cards;
    private final Collection<MatchScorerInfo> scorers;

    private MatchResult2(Long id, String resultId, String teamId, String teamName, Uri image, Integer score,
            Integer standing, Collection<MatchCardInfo> cards, Collection<MatchScorerInfo> scorers) {
        this.id = id;
        this.resultId = resultId;
        this.teamId = teamId;
        this.teamName = teamName;
        this.image = image;
        this.score = score;
        this.standing = standing;
        this.cards = cards;
        this.scorers = scorers;
    }

    @Override
    public final Long getId() {
        return id;
    }

    @Override
    public final String getTeamId() {
        return teamId;
    }

    @Override
    public final String getTeamName() {
        return teamName;
    }

    @Override
    public final Uri getImage() {
        return image;
    }

    @Override
    public final Integer getScore() {
        return score;
    }

    @Override
    public final Integer getStanding() {
        return standing;
    }

    @Override
    public final Collection<MatchCardInfo> getCards() {
        return cards;
    }

    @Override
    public final Collection<MatchScorerInfo> getScorers() {
        return scorers;
    }

    @Override
    public final boolean equals(Object another) {
        if (this == another) {
            return true;
        }
        if (!(another instanceof MatchResult2)) {
            return false;
        }
        MatchResult2 other = (MatchResult2) another;
        // cards and scorers are compared with the collections' own equals. A List and a Set
        // holding the same items may therefore compare unequal.
        return Objects.equal(id, other.id)
                && resultId.equals(other.resultId)
                && teamId.equals(other.teamId)
                && Objects.equal(teamName, other.teamName)
                && Objects.equal(image, other.image)
                && Objects.equal(score, other.score)
                && Objects.equal(standing, other.standing)
                && cards.equals(other.cards)
                && scorers.equals(other.scorers);
    }

    @Override
    public final int hashCode() {
        int h = 31;
        h = h * 17 + Arrays.hashCode(new Object[]{id});
        h = h * 17 + resultId.hashCode();
        h = h * 17 + teamId.hashCode();
        h = h * 17 + Arrays.hashCode(new Object[]{teamName});
        h = h * 17 + Arrays.hashCode(new Object[]{image});
        h = h * 17 + Arrays.hashCode(new Object[]{score});
        h = h * 17 + Arrays.hashCode(new Object[]{standing});
        // Uses the collections' own hashCode, so changing their contents after build changes this
        // hash.
        h = h * 17 + cards.hashCode();
        h = h * 17 + scorers.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        // The printed label is MatchResult, which is the builder's name rather than the class
        // name.
        return MoreObjects.toStringHelper("MatchResult")
                .omitNullValues()
                .add("id", id)
                .add("resultId", resultId)
                .add("teamId", teamId)
                .add("teamName", teamName)
                .add("image", image)
                .add("score", score)
                .add("standing", standing)
                .add("cards", cards)
                .add("scorers", scorers)
                .toString();
    }

    public static MatchResultBuilder builder() {
        return new MatchResultBuilder();
    }

    /**
     * Public builder for {@link MatchResult2} values.
     */
    public static final class MatchResultBuilder {
        public Long id;
        public String teamName;
        public Uri image;
        public Integer score;
        public Integer standing;
        private String resultId;
        private String teamId;
        private Collection<MatchCardInfo> cards;
        private Collection<MatchScorerInfo> scorers;
        // one bit per required attribute that is still unset
        private long unsetFlags = 0xfL;

        private MatchResultBuilder() {}

        /**
         * Initializes the value for the {@code resultId} attribute.
         * @param resultId The value for resultId
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchResultBuilder setResultId(String resultId) {
            this.resultId = Preconditions.checkNotNull(resultId, "resultId");
            unsetFlags &= ~0x1L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchResult2#getTeamId()} attribute.
         * @param teamId The value for teamId
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchResultBuilder setTeamId(String teamId) {
            this.teamId = Preconditions.checkNotNull(teamId, "teamId");
            unsetFlags &= ~0x2L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchResult2#getCards()} attribute.
         * @param cards The value for cards
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchResultBuilder setCards(Collection<MatchCardInfo> cards) {
            // An empty collection is accepted; only null is rejected.
            this.cards = Preconditions.checkNotNull(cards, "cards");
            unsetFlags &= ~0x4L;
            return this;
        }

        /**
         * Initializes the value for the {@link MatchResult2#getScorers()} attribute.
         * @param scorers The value for scorers
         * @return {@code this} builder for use in a chained invocation
         */
        public final MatchResultBuilder setScorers(Collection<MatchScorerInfo> scorers) {
            this.scorers = Preconditions.checkNotNull(scorers, "scorers");
            unsetFlags &= ~0x8L;
            return this;
        }

        /**
         * Builds a new {@link MatchResult2 MatchResult2}.
         * @return An immutable instance of MatchResult2
         * @throws IllegalStateException if any required attributes are missing
         */
        public final MatchResult2 build() {
            if (unsetFlags != 0) {
                List<String> attributes = Lists.newArrayList();
                if ((unsetFlags & 0x1) != 0) attributes.add("resultId");
                if ((unsetFlags & 0x2) != 0) attributes.add("teamId");
                if ((unsetFlags & 0x4) != 0) attributes.add("cards");
                if ((unsetFlags & 0x8) != 0) attributes.add("scorers");
                throw new IllegalStateException("Cannot build MatchResult, some of required attributes are not set " + attributes);
            }
            return new MatchResult2(id, resultId, teamId, teamName, image, score, standing, cards, scorers);
        }
    }
}
