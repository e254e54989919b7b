/*
 * Stores one team's side of a match result and lazily gathers its cards and scorers into maps
 * keyed by player name and time. getCards and getScorers load children once through getMany on the
 * matchResult column and cache them; an unsaved result starts with empty maps that callers can add
 * to. saveWithChildren saves the result and then writes only children that have no id yet.
 * findByResultAndTeam fetches one row and primes both caches.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "MatchResult", id = "_id")
public class DBMatchResult extends Model {

    /**
     * Map key built from player name and time; equal pairs map to the same entry, so a second
     * child with the same name and time replaces the first.
     */
    public static final class PlayerKey {

        public final String playerName;
        public final long time;
        private int cachedHash = 0;

        public PlayerKey(final String playerName, final long time) {
            this.playerName = playerName;
            this.time = time;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PlayerKey playerKey = (PlayerKey) o;

            if (time != playerKey.time) return false;
            if (!playerName.equals(playerKey.playerName)) return false;

            return true;
        }

        @Override
        public final int hashCode() {
            // The hash is computed once and cached; a true hash of 0 is simply recomputed on each
            // call. The time term folds the long's high and low halves together, as Long.hashCode
            // does.
            if (cachedHash == 0)
                cachedHash = 31 * playerName.hashCode() + (int) (time ^ (time >>> 32));
            return cachedHash;
        }

    }

    @Column(name = "image")
    public Uri image;

    @Column(name = "score")
    public int score;

    @Column(name = "standing")
    public long standing;

    @Column(name = "teamName", index = true)
    public String teamName;

    @Column(name = "teamId")
    public String teamId;

    @Column(name = "resultId", index = true)
    public String resultId;

    private Map<PlayerKey, DBCard> cardsByKey = null;
    public final Map<PlayerKey, DBCard> getCards() {
        if (cardsByKey == null) {
            cardsByKey = new HashMap<>();
            // An unsaved result has no id to query by, so it keeps an empty map.
            if (getId() != null) {

                List<DBCard> cards = getMany(DBCard.class, "matchResult");
                for (DBCard card : cards) {
                    cardsByKey.put(new PlayerKey(card.playerName, card.time), card);
                }
            }
        }
        return cardsByKey;
    }

    private Map<PlayerKey,DBScorer> scorersByKey;
    public final Map<PlayerKey, DBScorer> getScorers() {
        if (scorersByKey == null) {
            scorersByKey = new HashMap<>();
            if (getId() != null) {
                final List<DBScorer> scorers = getMany(DBScorer.class, "matchResult");
                for (DBScorer scorer : scorers) {

                    if (scorer != null) {
                        // Null names become empty strings so the key's equals and hashCode work on
                        // a real string.
                        final String playerName = scorer.playerName != null ? scorer.playerName : "";
                        scorersByKey.put(new PlayerKey(playerName, scorer.time), scorer);
                    }
                }
            }
        }
        return scorersByKey;
    }

    public final void saveWithChildren() {
        // The result is saved first so it has an id before any child row is written.
        save();

        // cards
        if (cardsByKey != null) {

            for (DBCard card : cardsByKey.values()) {
                // Only children that have never been saved are written; changes to already saved
                // children are not saved here.
                if (card.getId() == null)
                    card.saveWithMatchResult();
            }
        }

        // scorers
        if (scorersByKey != null) {
            for (DBScorer scorer : scorersByKey.values()) {
                if (scorer.getId() == null)
                    scorer.saveWithMatchResult();
            }
        }
    }

    public static DBMatchResult findByResultAndTeam(final String resultId, final String teamName) {
        DBMatchResult result = new Select()
                .from(DBMatchResult.class)
                .where("resultId=?", resultId)
                .and("teamName=?", teamName)
                .executeSingle();

        // Primes both caches so callers can read the children, or add to the maps, right away.
        if (result != null) {
            result.getCards();
            result.getScorers();
        }

        return result;
    }

}
