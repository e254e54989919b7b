package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;

import java.util.concurrent.Callable;

/**
 * Callable that reads one stored fan post of the latest stream by its id.
 */
public final class EventPostSource implements Callable<ModelContracts.AlbumModel> {
    private final StreamInteractor interactor;
    private final String key;

    @Override
    public final ModelContracts.AlbumModel call() {
        return interactor.loadTotals(key);
    }

    private EventPostSource(StreamInteractor interactor, String key) {
        this.interactor = interactor;
        this.key = key;
    }

    public static Callable<ModelContracts.AlbumModel> create(StreamInteractor interactor, String key) {
        return new EventPostSource(interactor, key);
    }
}
