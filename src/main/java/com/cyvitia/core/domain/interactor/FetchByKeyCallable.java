/*
 * Callable that looks up one Feed by key in the interactor's local source only, with no remote
 * call.
 */
package com.cyvitia.core.domain.interactor;

import java.util.concurrent.Callable;

final class FetchByKeyCallable implements Callable {
    private final FeedInteractor interactor;
    private final String key;

    @Override
    public final Object call() {
        FeedInteractor contacts = this.interactor;
        String key = this.key;
        // Returns whatever findByKey yields for this key, unchanged.
        return contacts.localFeedSource.findByKey(key);
    }

    private FetchByKeyCallable(FeedInteractor interactor, String key) {
        this.interactor = interactor;
        this.key = key;
    }

    public static Callable create(FeedInteractor interactor, String key) {
        return new FetchByKeyCallable(interactor, key);
    }
}
