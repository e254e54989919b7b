package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Event;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Callable that downloads the upcoming and past fixtures of the latest stream and merges them into
 * the store, returning the two lists.
 */
public final class StreamListsCall implements Callable<List<Collection<Event>>> {
    private final StreamInteractor interactor;

    @Override
    public final List<Collection<Event>> call() {
        return interactor.syncEvents();
    }

    private StreamListsCall(StreamInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<List<Collection<Event>>> create(StreamInteractor interactor) {
        return new StreamListsCall(interactor);
    }
}
