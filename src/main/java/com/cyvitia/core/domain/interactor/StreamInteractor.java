/*
 * Keeps the local activity stream in step with the server and exposes local lookups. loadStream
 * compares the newest stored item with the server count to choose between no work, a bounded
 * fetch, or a full reload that purges the store. loadOlder and syncEvents fetch and save further
 * data, and they rethrow checked failures unwrapped through rethrow.
 */
package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.remote.ActivityRemote;
import com.cyvitia.core.domain.repository.StatisticsRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.immutables.value.Value;

public final class StreamInteractor {
    /**
     * A shared result meaning nothing new and no purge.
     */
    private static final StreamSource EMPTY_RESULT = StreamResult.builder()
            .setStreamCollection(Collections.<ModelContracts.Stamped>emptyList())
            .setWithPurge(false)
            .build();
    /**
     * Two empty lists, so callers can read index 0 and 1 even when nothing is stored or synced.
     */
    static final List<Collection<Event>> EMPTY_LISTS = new ArrayList<Collection<Event>>(2) {{
        add(Collections.<Event>emptyList());
        add(Collections.<Event>emptyList());
    }};
    final ActivityRemote remote;
    /**
     * Public, unlike remote, so code outside the package can reach the repository.
     */
    public final StatisticsRepository repository;

    public StreamInteractor(StatisticsRepository repository, ActivityRemote remote) {
        this.remote = remote;
        this.repository = repository;
    }

    final StreamSource loadStream() throws Exception {
        Collection<ModelContracts.Stamped> repositoryResult;
        boolean triggerPurge;
        Collection<ModelContracts.Stamped> serverResult;
        // The first element of findRecent is taken as the newest stored item.
        repositoryResult = this.repository.findRecent();
        if (repositoryResult.isEmpty()) {
            Date latestDate = new Date();
            // An empty store gets the latest page with no count limit and no purge.
            serverResult = this.remote.fetchActivities(latestDate, null);
            triggerPurge = false;
        } else {
            Date singleNewerDate = repositoryResult.iterator().next().getTimestamp();
            // One less than what countSince reports. For example, a report of 1 gives 0, and the
            // method returns EMPTY_RESULT without fetching.
            int singleNewerCount = this.remote.countSince(singleNewerDate) - 1;
            if (singleNewerCount <= 0) return EMPTY_RESULT;

            // With 800 newer items the fetch is limited to 800; with 801 the store is purged and
            // reloaded instead.
            Date latestDate = new Date();
            // Too many newer items: reload the latest ones and replace the local stream.
            if (singleNewerCount > 800) {
                serverResult = this.remote.fetchActivities(latestDate, null);
                triggerPurge = true;
            } else {
                serverResult = this.remote.fetchActivities(latestDate, singleNewerCount);
                triggerPurge = false;
            }
        }
        // An empty fetch returns before any save, so a purge never clears the store without new
        // data to replace it.
        if (serverResult.isEmpty()){
            return EMPTY_RESULT;
        }
        if (triggerPurge) {
            try {
                // Clear and save share one transaction so the stream is replaced as a whole;
                // endTransaction runs even if saveAll throws.
                this.repository.beginTransaction();
                this.repository.clear();
                repositoryResult = this.repository.saveAll(serverResult);
                this.repository.setTransactionSuccessful();
            } finally {
                this.repository.endTransaction();
            }
        } else {
            // Without a purge, fetched items are added to what is already stored.
            repositoryResult = this.repository.saveAll(serverResult);
        }
        // The saved collection, not the raw server result, is returned, along with whether a purge
        // happened.
        return StreamResult.builder()
                .setStreamCollection(repositoryResult)
                .setWithPurge(triggerPurge)
                .build();
    }

    /**
     * The four load methods below pass the key straight to the matching repository finder.
     */
    ModelContracts.ProfileModel loadSummary(String key) {
        return this.repository.findSummary(key);
    }

    ModelContracts.ReviewModel loadDetails(String key) {
        return this.repository.findDetails(key);
    }

    ModelContracts.AlbumModel loadTotals(String key) {
        return this.repository.findTotals(key);
    }

    ModelContracts.CommentaryModel loadCounts(String key) {
        return this.repository.findCounts(key);
    }

    /**
     * Fetches items older than the first unsynced one, or from now if none are unsynced, and saves
     * them. An empty fetch returns an empty list without saving.
     */
    Collection<ModelContracts.Stamped> loadOlder() {
        try {
            Collection<ModelContracts.Stamped> repositoryResult = this.repository.findUnsynced();
            Date olderDate = repositoryResult.isEmpty()
                    ? new Date()
                    : repositoryResult.iterator().next().getTimestamp();
            Collection<ModelContracts.Stamped> serverResult = this.remote.fetchActivities(olderDate, null);
            return serverResult.isEmpty()
                    ? Collections.<ModelContracts.Stamped>emptyList()
                    : this.repository.saveAll(serverResult);
        } catch (Throwable thrown) {
            // Checked exceptions from fetch or save leave unwrapped, though the method declares
            // none.
            throw StreamInteractor.<RuntimeException>rethrow(thrown);
        }
    }

    /**
     * Fetches two event collections and merges them into storage. Fewer than two groups, or an
     * empty merge, yields EMPTY_LISTS.
     */
    List<Collection<Event>> syncEvents() {
        try {
            List<Collection<Event>> serverResult = this.remote.fetchEventGroups();
            List<Collection<Event>> result;
            if (serverResult.size() < 2) {
                result = EMPTY_LISTS;
            } else {
                // Element 0 is passed as the local events and element 1 as the remote ones; any
                // extra groups are ignored.
                result = this.repository.mergeEvents(serverResult.get(0), serverResult.get(1));
                if (result.isEmpty()) {
                    result = EMPTY_LISTS;
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw StreamInteractor.<RuntimeException>rethrow(thrown);
        }
    }

    List<Collection<Event>> loadEvents() {
        List<Collection<Event>> result = this.repository.findEventPairs();
        // The same EMPTY_LISTS instance is returned for an empty store, so callers always get a
        // list.
        return result.isEmpty() ? EMPTY_LISTS : result;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so the compiler accepts any throwable
        // here. The return type only lets callers write throw and is never reached.
        throw (T) thrown;
    }

    /**
     * Results of loadStream: the saved items and whether the store was purged first.
     */
    @Value.Immutable
    public interface StreamSource {

        Collection<ModelContracts.Stamped> getStreamCollection();

        boolean getWithPurge();
    }
}
