/*
 * Storage for GroupEvent models looked up by id or key, with per-key updates of a flag and a
 * schedule, all within Transactional's transaction calls.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.GroupEvent;

public interface ContactRepository extends Transactional {

    GroupEvent save(GroupEvent model) throws Exception;

    GroupEvent findById(long modelId);

    GroupEvent findByKey(String modelKey);


    void updateFlag(String modelKey, Boolean flag);

    /**
     * The schedule is given as day, hour and minute, each nullable.
     */
    void updateSchedule(String modelKey, Integer schedDay, Integer schedHour, Integer schedMin);

}
