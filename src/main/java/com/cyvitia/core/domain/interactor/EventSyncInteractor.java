/*
 * Replaces every locally stored GroupCustomer with the feed just fetched from the remote. The
 * replacement runs in one repository transaction, and the fetched collection is returned to the
 * caller.
 */
package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.remote.FeedRemote;
import com.cyvitia.core.domain.repository.DraftRepository;

import java.util.Collection;

public final class EventSyncInteractor {
    private final DraftRepository repository;
    private final FeedRemote remote;

    public EventSyncInteractor(final DraftRepository repository, FeedRemote remote) {
        this.repository = repository;
        this.remote = remote;
    }

    final Collection sync() throws Exception {

        // The fetch happens before the transaction opens, so a network failure throws without
        // clearing the stored rows.
        Collection<GroupCustomer> serverResult = remote.fetchFeed();
        try {
            repository.beginTransaction();
            // Clear and save run inside the same transaction, so stored data is replaced as a
            // whole, not merged.
            repository.clear();
            for (GroupCustomer event : serverResult) {
                repository.save(event);
            }
            repository.setTransactionSuccessful();
        } finally {
            // This runs even when save throws, so the transaction is never left open. A failed
            // save skips setTransactionSuccessful.
            repository.endTransaction();
        }

        return serverResult;
    }
}
