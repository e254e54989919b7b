/*
 * Storage for User2 models, saved or found by key within Transactional's transaction calls.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.User2;

public interface SettingsRepository extends Transactional {

    User2 save(User2 model) throws Exception;

    User2 findByKey(String modelKey);

}
