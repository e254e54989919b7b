/*
 * Callable that fetches one Feed by key from the interactor's remote source, stores it in the
 * local source, and returns whatever the local save returns.
 */
package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Feed;

import java.util.concurrent.Callable;

final class FetchAndSaveCallable implements Callable {
    private final FeedInteractor interactor;
    private final String key;

    @Override
    public final Object call() throws Exception {
        FeedInteractor interactor = this.interactor;
        String key = this.key;

        // Remote first, then local. An exception from either step propagates out of call().
        Feed source = interactor.remoteFeedSource.fetchUser(key);
        return interactor.localFeedSource.save(source);
    }

    /**
     * The constructor is private; instances come from create, which returns the raw Callable type.
     */
    private FetchAndSaveCallable(FeedInteractor interactor, String key) {
        this.interactor = interactor;
        this.key = key;
    }

    public static Callable create(FeedInteractor interactor, String key) {
        return new FetchAndSaveCallable(interactor, key);
    }
}
