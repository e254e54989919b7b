/*
 * Drives StreamInteractor, wrapped by UncheckedCallable, against an in-memory store and a server
 * stub. Both append each call's name to a shared list, so every test can assert the exact call
 * sequence. The stubs also record the limit passed to fetch and the date passed to count, and
 * JUnit's fresh instance per test starts each test with empty lists. Four cases are covered: an
 * empty store, and server counts of 1, 5 and 802; 802 is past the 800 at which the store is
 * purged.
 */
package com.cyvitia.core.domain.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.remote.ActivityRemote;
import com.cyvitia.core.domain.repository.StatisticsRepository;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The latest stream's merge of stored and remote items, as the Latest tab runs it through
 * UncheckedCallable: the server count since the newest stored item decides what is fetched.
 */
public class LatestStreamMergeTest {

    /**
     * Every stub item carries this timestamp, so it is the newest stored date that the count is
     * asked from.
     */
    private static final Date NEWEST_STORED = new Date(1700000000000L);

    private final List<String> calls = new ArrayList<>();
    private final List<ModelContracts.Stamped> stored = new ArrayList<>();
    /**
     * The server page and the store's reply are different lists. assertSame on the result
     * therefore shows that the store's reply, not the server page, is what gets emitted.
     */
    private final List<ModelContracts.Stamped> serverPage = Arrays.asList(item(3), item(2));
    private final List<ModelContracts.Stamped> savedReply = Collections.singletonList(item(3));
    /**
     * Set per test; the interactor reads it through countSince.
     */
    private int serverCount;
    private Integer askedLimit;
    private Date askedCountSince;

    private StreamInteractor.StreamSource load() throws Exception {
        return UncheckedCallable.create(new StreamInteractor(new Store(), new Server())).call();
    }

    @Test
    public void emptyStoreFetchesTheLatestPageAndSavesIt() throws Exception {
        StreamInteractor.StreamSource result = load();

        assertEquals(Arrays.asList("fetch", "saveAll"), calls);
        // With nothing stored there is no count call, and fetch is asked with no limit.
        assertNull(askedLimit);
        assertSame(savedReply, result.getStreamCollection());
        assertFalse(result.getWithPurge());
    }

    @Test
    public void serverCountOfOneMeansNothingNew() throws Exception {
        stored.add(item(1));
        serverCount = 1;

        StreamInteractor.StreamSource result = load();

        assertEquals(Collections.singletonList("count"), calls);
        assertEquals(NEWEST_STORED, askedCountSince);
        // A count of 1 is treated as nothing new: no fetch follows and the result is empty.
        assertTrue(result.getStreamCollection().isEmpty());
    }

    @Test
    public void countOfNFetchesNMinusOneAndSavesWithoutPurge() throws Exception {
        stored.add(item(1));
        serverCount = 5;

        StreamInteractor.StreamSource result = load();

        assertEquals(Arrays.asList("count", "fetch", "saveAll"), calls);
        // With 5 reported, the limit is 5 − 1 = 4.
        assertEquals(Integer.valueOf(4), askedLimit);
        assertSame(savedReply, result.getStreamCollection());
        assertFalse(result.getWithPurge());
    }

    @Test
    public void moreThan800NewClearsTheStoreAndSavesTheLatestPageInOneTransaction() throws Exception {
        stored.add(item(1));
        serverCount = 802;

        StreamInteractor.StreamSource result = load();

        // At 802 the page is fetched first, with no limit. Then clear and saveAll run inside one
        // transaction that is marked successful before it ends.
        assertEquals(Arrays.asList("count", "fetch", "begin", "clear", "saveAll", "success", "end"), calls);
        assertNull(askedLimit);
        assertSame(savedReply, result.getStreamCollection());
        assertTrue(result.getWithPurge());
    }

    /**
     * Builds a minimal Stamped with the given version and the shared timestamp.
     */
    private static ModelContracts.Stamped item(final int version) {
        return new ModelContracts.Stamped() {
            @Override public int getVersion() { return version; }
            @Override public Date getTimestamp() { return NEWEST_STORED; }
        };
    }

    private final class Server implements ActivityRemote {
        /**
         * Methods the interactor must not call throw, so an unexpected call fails the test.
         */
        @Override public List<Collection<Event>> fetchEventGroups() { throw new UnsupportedOperationException(); }

        @Override public Collection<ModelContracts.Stamped> fetchActivities(Date latest, Integer limit) {
            calls.add("fetch");
            askedLimit = limit;
            return serverPage;
        }

        @Override public int countSince(Date since) {
            calls.add("count");
            askedCountSince = since;
            return serverCount;
        }
    }

    private final class Store implements StatisticsRepository {
        @Override public Collection<ModelContracts.Stamped> findRecent() { return stored; }

        @Override public Collection<ModelContracts.Stamped> saveAll(Collection<ModelContracts.Stamped> models) {
            calls.add("saveAll");
            // saveAll must receive exactly the server's page, unchanged.
            assertSame(serverPage, models);
            return savedReply;
        }

        @Override public void clear() { calls.add("clear"); }
        @Override public void beginTransaction() { calls.add("begin"); }
        @Override public void setTransactionSuccessful() { calls.add("success"); }
        @Override public void endTransaction() { calls.add("end"); }

        @Override public Collection<ModelContracts.Stamped> findAllStats() { throw new UnsupportedOperationException(); }
        @Override public Collection<ModelContracts.Stamped> findUnsynced() { throw new UnsupportedOperationException(); }
        @Override public List<Collection<Event>> findEventPairs() { throw new UnsupportedOperationException(); }
        @Override public List<Collection<Event>> mergeEvents(Collection<Event> l, Collection<Event> r) { throw new UnsupportedOperationException(); }
        @Override public ModelContracts.ProfileModel findSummary(String key) { throw new UnsupportedOperationException(); }
        @Override public ModelContracts.ReviewModel findDetails(String key) { throw new UnsupportedOperationException(); }
        @Override public ModelContracts.AlbumModel findTotals(String key) { throw new UnsupportedOperationException(); }
        @Override public ModelContracts.CommentaryModel findCounts(String key) { throw new UnsupportedOperationException(); }
    }
}
