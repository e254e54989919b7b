package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;

import java.util.concurrent.Callable;

/**
 * Callable that reads one stored news entry of the latest stream by its id.
 */
public final class NewsEntrySource implements Callable<ModelContracts.ProfileModel> {
    private final StreamInteractor interactor;
    private final String key;

    @Override
    public final ModelContracts.ProfileModel call() {
        return interactor.loadSummary(key);
    }

    private NewsEntrySource(StreamInteractor interactor, String key) {
        this.interactor = interactor;
        this.key = key;
    }

    public static Callable<ModelContracts.ProfileModel> create(StreamInteractor interactor, String key) {
        return new NewsEntrySource(interactor, key);
    }
}
