/*
 * Merges a MatchResult parsed from JSON into a DBMatchResult, either the one given or one looked
 * up by result id and team name, creating a new object on a miss. Image, score and standing are
 * copied, then cards and scorers are merged into maps keyed by player name and time. Empty strings
 * and Long.MIN_VALUE mark absent values, which leave stored fields unchanged. Each card and scorer
 * is saved through saveWithMatchResult, but the match result object is only returned.
 */
package com.cyvitia.core.activity.main.events;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.MatchResult;
import com.cyvitia.core.datatype.jsonmodel.MatchResult.Card;
import com.cyvitia.core.datatype.jsonmodel.MatchResult.Scorer;
import com.cyvitia.core.storage.dbmodel.DBCard;
import com.cyvitia.core.storage.dbmodel.DBMatchResult;
import com.cyvitia.core.storage.dbmodel.DBMatchResult.PlayerKey;
import com.cyvitia.core.storage.dbmodel.DBScorer;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

public class MatchResultConverter {
    private static final String TAG = MatchResultConverter.class.getName();

    private static void applyScorers(Scorer[] scorers, DBMatchResult dbResult) {
        if (scorers == null) return;
        for (Scorer scorer : scorers) {
            // Scorers without a player name are skipped entirely. A repeated name and time pair
            // updates the existing entry, while the same player at two times gives two entries.
            if (TextUtils.isEmpty(scorer.playerName)) continue;

            PlayerKey scorerKey = new PlayerKey(scorer.playerName, scorer.time);
            DBScorer dbScorer = dbResult.getScorers().get(scorerKey);
            if (dbScorer == null) {
                dbScorer = new DBScorer();
                dbScorer.matchResult = dbResult;

                dbResult.getScorers().put(scorerKey, dbScorer);
            }

            if (scorer.period != Long.MIN_VALUE) {
                dbScorer.period = scorer.period;
            }

            // Team id is always overwritten, unlike the other scorer fields.
            dbScorer.teamId = scorer.teamId;

            if (scorer.time != Long.MIN_VALUE) {
                dbScorer.time = scorer.time;
            }

            if (!TextUtils.isEmpty(scorer.playerName)) {
                dbScorer.playerName = scorer.playerName;
            }

            if (!TextUtils.isEmpty(scorer.type)) {
                dbScorer.type = scorer.type;
            }

            dbScorer.saveWithMatchResult();
        }
    }

    private static void applyCards(Card[] cards, DBMatchResult dbResult) {
        if (cards == null) return;
        for (Card card : cards) {
            // Unlike scorers, cards are merged even with an empty player name, so such cards share
            // a key only when their times are equal.
            PlayerKey cardKey = new PlayerKey(card.playerName, card.time);
            DBCard dbCard = dbResult.getCards().get(cardKey);
            if (dbCard == null) {
                dbCard = new DBCard();
                dbCard.matchResult = dbResult;

                dbResult.getCards().put(cardKey, dbCard);
            }

            if (!TextUtils.isEmpty(card.playerName)) {
                dbCard.playerName = card.playerName;
            }

            if (card.time != Long.MIN_VALUE) {
                dbCard.time = card.time;
            }

            if (!TextUtils.isEmpty(card.type)) {
                dbCard.type = card.type;
            }

            dbCard.saveWithMatchResult();
        }
    }

    public static DBMatchResult convertMatchResult(String resultId, MatchResult result, DBMatchResult dbResult, Uri mediaBaseUri) {
        // A caller-supplied dbResult skips both the team-name check and the lookup. Without one, a
        // missing team name logs an error and returns null.
        if (dbResult == null) {
            if (TextUtils.isEmpty(result.teamName)) {
                Logger.logError(TAG, "Team name hasn't been specified for match resultId: " + resultId);
                return null;
            }

            dbResult = DBMatchResult.findByResultAndTeam(resultId, result.teamName);
        }

        // Team name and team id are set only when creating, so later merges never change them.
        if (dbResult == null) {
            dbResult = new DBMatchResult();
            dbResult.resultId = resultId;
            dbResult.teamName = result.teamName;
            dbResult.teamId = result.teamId;
        }

        // Trims the input's image in place, for example " a.png " becomes "a.png" before being
        // resolved against mediaBaseUri. A blank image keeps the stored one.
        result.image = AppUtils.trimOrNull(result.image);
        if (!TextUtils.isEmpty(result.image)) {
            dbResult.image = DataTypeUtils.createUriOrNull(mediaBaseUri, result.image);
        }

        // Score and standing are copied without any absence check.
        dbResult.score = result.score;
        dbResult.standing = result.standing;

        // Both merges run after dbResult is fully resolved, because each child records it as its
        // matchResult before saving.
        applyCards(result.cards, dbResult);

        applyScorers(result.scorers, dbResult);

        return dbResult;
    }
}
