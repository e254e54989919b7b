package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.repository.StatisticsRepository;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Callable that reads the whole stored latest stream, newest first, without any network call.
 */
public final class StatisticsSource implements Callable<Collection<ModelContracts.Stamped>> {
    private final StatisticsRepository repository;

    @Override
    public final Collection<ModelContracts.Stamped> call() {
        return repository.findAllStats();
    }

    private StatisticsSource(StatisticsRepository repository) {
        this.repository = repository;
    }

    public static Callable<Collection<ModelContracts.Stamped>> create(StatisticsRepository repository) {
        return new StatisticsSource(repository);
    }
}
