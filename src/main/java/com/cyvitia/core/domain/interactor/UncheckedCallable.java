package com.cyvitia.core.domain.interactor;

import java.util.concurrent.Callable;

/**
 * Callable that loads the new latest stream items from the server and stores them, returning the
 * items together with the purge flag.
 */
public final class UncheckedCallable implements Callable<StreamInteractor.StreamSource> {
    private final StreamInteractor interactor;

    @Override
    public final StreamInteractor.StreamSource call() throws Exception {
        return interactor.loadStream();
    }

    private UncheckedCallable(StreamInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<StreamInteractor.StreamSource> create(StreamInteractor interactor) {
        return new UncheckedCallable(interactor);
    }
}
