/*
 * Storage behind StreamInteractor: timestamped stream items, event pairs and per-key summaries.
 * clear and saveAll are also used inside a transaction when the stream is purged.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts;

import java.util.Collection;
import java.util.List;

public interface StatisticsRepository extends Transactional {

    /**
     * StreamInteractor treats the first element as the newest stored item.
     */
    Collection<ModelContracts.Stamped> findRecent();

    Collection<ModelContracts.Stamped> findAllStats();

    Collection<ModelContracts.Stamped> findUnsynced();


    Collection<ModelContracts.Stamped> saveAll(Collection<ModelContracts.Stamped> models);

    void clear();


    /**
     * Returns the stored events as a list of collections; StreamInteractor substitutes two empty
     * lists when it is empty.
     */
    List<Collection<Event>> findEventPairs();

    /**
     * Takes the first fetched group as local events and the second as remote; an empty result
     * makes StreamInteractor use two empty lists.
     */
    List<Collection<Event>> mergeEvents(Collection<Event> localEvent, Collection<Event> remoteEvents) throws Exception;


    ModelContracts.ProfileModel findSummary(String modelBean);

    ModelContracts.ReviewModel findDetails(String key);

    ModelContracts.AlbumModel findTotals(String key);

    ModelContracts.CommentaryModel findCounts(String key);

}
