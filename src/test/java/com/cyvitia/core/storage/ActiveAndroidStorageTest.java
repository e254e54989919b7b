/*
 * Exercises the app's ActiveAndroid models and DbTransactions under Robolectric, initializing
 * ActiveAndroid before each test and disposing it after. The helpers build unsaved DBLeague and
 * DBMatchResult rows. The tests save a result graph and read it back by its ids, then delete a
 * league and check what is removed. They also update rows both by saving a loaded model and by an
 * Update statement. The last test runs DbTransactions.batchStep inside a transaction that is never
 * marked successful.
 */
package com.cyvitia.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cyvitia.core.storage.dbmodel.DBCard;
import com.cyvitia.core.storage.dbmodel.DBLeague;
import com.cyvitia.core.storage.dbmodel.DBMatchResult;
import com.cyvitia.core.storage.dbmodel.DBResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The app's database models and DbTransactions on the ActiveAndroid stand-in over Android's SQLite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActiveAndroidStorageTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private static DBLeague league(String leagueId) {
        DBLeague league = new DBLeague();
        league.leagueId = leagueId;
        league.name = "League " + leagueId;
        return league;
    }

    /**
     * Every side gets resultId r1, so the home and away sides of one result are told apart only by
     * teamName, as findByResultAndTeam does.
     */
    private static DBMatchResult side(String teamName, int score) {
        DBMatchResult side = new DBMatchResult();
        side.resultId = "r1";
        side.teamName = teamName;
        side.score = score;
        side.image = Uri.parse("https://example.org/" + teamName + ".png");
        return side;
    }

    private static Long countLeagues() {
        return DbTransactions.executeLong(new Select("count(*)").from(DBLeague.class));
    }

    @Test
    public void savedResultIsReadBackWithItsReferencesByResultId() {
        DBResults result = new DBResults();
        result.resultId = "r1";
        result.dateStart = new Date(1700000000000L);
        result.league = league("L1");
        result.home = side("Home", 2);
        result.away = side("Away", 1);
        DBCard card = new DBCard();
        card.matchResult = result.home;
        card.playerName = "Smith";
        card.time = 42;
        // The card points back at the home side and is stored in that side's map under its player
        // name and minute; the read-back checks both links.
        result.home.getCards().put(new DBMatchResult.PlayerKey("Smith", 42), card);
        // Saves the league, both sides and the card along with the result, as the reads below
        // require.
        result.saveWithRelations();

        DBResults read = DBResults.findByResultId("r1");
        assertNotNull(read);
        // Not the same instance, so the values checked come from the stored rows.
        assertNotSame(result, read);
        assertEquals(result.getId(), read.getId());
        assertEquals(result.dateStart, read.dateStart);
        assertEquals("L1", read.league.leagueId);
        assertEquals("Home", read.home.teamName);
        assertEquals(Uri.parse("https://example.org/Home.png"), read.home.image);
        assertEquals(1, read.away.score);
        DBCard readCard = read.home.getCards().get(new DBMatchResult.PlayerKey("Smith", 42));
        assertNotNull(readCard);
        assertEquals(read.home.getId(), readCard.matchResult.getId());
        assertTrue(read.away.getCards().isEmpty());
        assertNull(DBResults.findByResultId("r2"));

        // A scalar query with its argument bound, as the repositories run them.
        assertEquals(Long.valueOf(1700000000000L), DbTransactions.executeLong(
                new Select("max(dateStart)").from(DBResults.class).where("league=?", read.league.getId())));
    }

    @Test
    public void deletingLeagueDeletesItsResults() {
        DBResults result = new DBResults();
        result.resultId = "r1";
        result.dateStart = new Date();
        result.league = league("L1");
        result.home = side("Home", 0);
        result.away = side("Away", 0);
        result.saveWithRelations();

        DBLeague.findByLeagueId("L1").delete();

        // Deleting the league removes its results, while the match result rows stay, as the Away
        // lookup shows.
        assertNull(DBLeague.findByLeagueId("L1"));
        assertNull(DBResults.findByResultId("r1"));
        assertNotNull(DBMatchResult.findByResultAndTeam("r1", "Away"));
    }

    @Test
    public void savingLoadedRowAndUpdateStatementChangeTheStoredRow() {
        league("L1").save();
        league("L2").save();

        DBLeague loaded = DBLeague.findByLeagueId("L1");
        loaded.name = "Renamed";
        loaded.save();
        // The OR keeps any flag bits already set and adds BIT_FLAG_FAVOURITE, and only on L1.
        new Update(DBLeague.class).set("flags = flags | ?", DBLeague.BIT_FLAG_FAVOURITE).where("leagueId=?", "L1").execute();

        // Still two rows: saving the loaded L1 updated it instead of inserting a copy.
        assertEquals(Long.valueOf(2), countLeagues());
        DBLeague read = DBLeague.findByLeagueId("L1");
        assertEquals("Renamed", read.name);
        assertTrue(read.isFlagged());
        assertFalse(DBLeague.findByLeagueId("L2").isFlagged());
    }

    @Test
    public void batchStepCommitsEveryFiftyRowsAndAnUnmarkedTransactionDropsTheRest() {
        // Never marked successful, so endTransaction drops whatever batchStep has not committed.
        ActiveAndroid.beginTransaction();
        try {
            int counter = 0;
            for (int i = 0; i < 51; i++) {
                league("L" + i).save();
                // Going by the assertions, batchStep commits once 50 rows have been saved. The
                // 50th save (i = 49, L49) is committed. L50, saved afterwards, is rolled back with
                // the outer transaction.
                counter = DbTransactions.batchStep(counter);
            }
        } finally {
            ActiveAndroid.endTransaction();
        }

        assertEquals(Long.valueOf(50), countLeagues());
        assertNotNull(DBLeague.findByLeagueId("L49"));
        assertNull(DBLeague.findByLeagueId("L50"));
    }
}
