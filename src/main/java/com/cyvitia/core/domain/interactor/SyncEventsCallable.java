/*
 * Callable that runs EventSyncInteractor.sync and returns the collection it produces.
 */
package com.cyvitia.core.domain.interactor;

import java.util.concurrent.Callable;

public final class SyncEventsCallable implements Callable {
    private final EventSyncInteractor interactor;

    @Override
    public final Object call() throws Exception {
        return interactor.sync();
    }

    private SyncEventsCallable(EventSyncInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable create(EventSyncInteractor interactor) {
        return new SyncEventsCallable(interactor);
    }
}
