package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Event;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Callable that reads the stored upcoming and past fixtures of the latest stream (two lists)
 * without any network call.
 */
public final class LatestStreamSource implements Callable<List<Collection<Event>>> {
    private final StreamInteractor interactor;

    @Override
    public final List<Collection<Event>> call() {
        return interactor.loadEvents();
    }

    private LatestStreamSource(StreamInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<List<Collection<Event>>> create(StreamInteractor interactor) {
        return new LatestStreamSource(interactor);
    }
}
