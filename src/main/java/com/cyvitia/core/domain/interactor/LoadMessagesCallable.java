/*
 * Callable that returns every stored Feed from the given MessageRepository, through a static
 * factory.
 */
package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.repository.MessageRepository;

import java.util.concurrent.Callable;

public final class LoadMessagesCallable implements Callable {
    private final MessageRepository repository;

    private LoadMessagesCallable(MessageRepository repository) {
        this.repository = repository;
    }

    public static Callable create(MessageRepository repository) {
        return new LoadMessagesCallable(repository);
    }

    @Override
    public final Object call() {
        return repository.findAll();
    }
}
