/*
 * Transactional storage for Feed models. FeedInteractor's callables use it to count items, list
 * all, save fetched pages and find unsynced items.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Feed;

import java.util.Collection;

public interface MessageRepository extends Transactional {

    Feed save(Feed model) throws Exception;

    Feed findById(long modelId);

    Feed findByKey(String modelKey);

    Collection<Feed> findAll();

    Collection<Feed> saveAll(Collection<Feed> models);


    void updateFlag(String modelKey, Boolean flag);

    void updateSchedule(String modelKey, Integer schedDay, Integer schedHour, Integer schedMin);

    /**
     * LoadNewerMessagesCallable divides this by its page size to pick the page to fetch.
     */
    int count();

    /**
     * The first element is used as the anchor when fetching newer items.
     */
    Collection<Feed> findUnsynced();

    void clear();

}
