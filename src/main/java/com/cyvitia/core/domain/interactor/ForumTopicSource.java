package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;

import java.util.concurrent.Callable;

/**
 * Callable that reads one stored forum topic of the latest stream by its id.
 */
public final class ForumTopicSource implements Callable<ModelContracts.ReviewModel> {
    private final StreamInteractor interactor;
    private final String key;

    @Override
    public final ModelContracts.ReviewModel call() {
        return interactor.loadDetails(key);
    }

    private ForumTopicSource(StreamInteractor interactor, String key) {
        this.interactor = interactor;
        this.key = key;
    }

    public static Callable<ModelContracts.ReviewModel> create(StreamInteractor interactor, String key) {
        return new ForumTopicSource(interactor, key);
    }
}
