/*
 * Storage for GroupCustomer drafts; EventSyncInteractor clears it and re-saves inside one
 * transaction.
 */
package com.cyvitia.core.domain.repository;

import com.cyvitia.core.domain.model.GroupCustomer;

import java.util.Collection;

public interface DraftRepository extends Transactional {

   GroupCustomer save(GroupCustomer model) throws Exception;

    /**
     * Returns every stored model.
     */
    Collection<GroupCustomer> findAll();

    void clear();

}
