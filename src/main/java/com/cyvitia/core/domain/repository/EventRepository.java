/*
 * Transactional storage for Event models, with bulk save and delete and queries by limit or by an
 * id to continue after.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Event;

import java.util.Collection;

public interface EventRepository extends Transactional {

    Event save(Event model) throws Exception;

    Collection<Event> findEvents(Integer limit);

    Collection<Event> saveAll(Collection<Event> models) throws Exception;

    Collection<Event> findEventsAfter(Integer afterId);

    /**
     * Returns a collection, taking the models to remove.
     */
    Collection<Event> deleteAll(Collection<Event> matching) throws Exception;
}
