/*
 * Callable that returns the result of FeedInteractor.getFeed for the interactor it was created
 * with.
 */
package com.cyvitia.core.domain.interactor;

import java.util.concurrent.Callable;

public final class LoadStreamCallable implements Callable {
    private final FeedInteractor interactor;

    @Override
    public final Object call() throws Exception {
        // Exceptions from getFeed propagate because call() declares Exception.
        return interactor.getFeed();
    }

    private LoadStreamCallable(FeedInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable create(FeedInteractor interactor) {
        return new LoadStreamCallable(interactor);
    }
}
