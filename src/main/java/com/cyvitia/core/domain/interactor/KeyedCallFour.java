package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;

import java.util.concurrent.Callable;

/**
 * Callable that reads one stored commentary post of the latest stream by its id.
 */
public final class KeyedCallFour implements Callable<ModelContracts.CommentaryModel> {
    private final StreamInteractor interactor;
    private final String key;

    @Override
    public final ModelContracts.CommentaryModel call() {
        return interactor.loadCounts(key);
    }

    private KeyedCallFour(StreamInteractor interactor, String key) {
        this.interactor = interactor;
        this.key = key;
    }

    public static Callable<ModelContracts.CommentaryModel> readCommentary(StreamInteractor interactor, String key) {
        return new KeyedCallFour(interactor, key);
    }
}
