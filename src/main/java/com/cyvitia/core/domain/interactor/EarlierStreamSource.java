package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Callable that loads the page of latest stream items older than the stored ones and stores it.
 */
public final class EarlierStreamSource implements Callable<Collection<ModelContracts.Stamped>> {
    private final StreamInteractor interactor;

    @Override
    public final Collection<ModelContracts.Stamped> call() {
        return interactor.loadOlder();
    }

    private EarlierStreamSource(StreamInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<Collection<ModelContracts.Stamped>> create(StreamInteractor interactor) {
        return new EarlierStreamSource(interactor);
    }
}
