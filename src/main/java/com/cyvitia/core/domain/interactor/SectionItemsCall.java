package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Callable that loads the new latest stream items from the server and stores them, returning the
 * stored items.
 */
public final class SectionItemsCall implements Callable<Collection<ModelContracts.Stamped>> {
    private final StreamInteractor interactor;

    @Override
    public final Collection<ModelContracts.Stamped> call() throws Exception {
        return interactor.loadStream().getStreamCollection();
    }

    private SectionItemsCall(StreamInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable<Collection<ModelContracts.Stamped>> create(StreamInteractor interactor) {
        return new SectionItemsCall(interactor);
    }
}
