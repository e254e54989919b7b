/*
 * Storage for Reaction models, found by id or key, with per-key flag and schedule updates.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Reaction;

public interface TagRepository extends Transactional {

    Reaction save(Reaction model) throws Exception;

    Reaction findById(long modelId);

    Reaction findByKey(String modelKey);

    void updateFlag(String modelKey, Boolean flag);

    void updateSchedule(String modelKey, Integer schedDay, Integer schedHour, Integer schedMin);

}
