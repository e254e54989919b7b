/*
 * Storage for Commentary models, found by id or key, with per-key flag and schedule updates.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.Commentary;

public interface ProfileRepository extends Transactional {

    Commentary save(Commentary model) throws Exception;

    Commentary findById(long modelId);

    Commentary findByKey(String modelKey);


    void updateFlag(String modelKey, Boolean flag);

    void updateSchedule(String modelKey, Integer schedDay, Integer schedHour, Integer schedMin);

}
