/*
 * Wraps a repository's findAll in a Callable so LoadGroupCustomersFunc can defer the read with
 * Observable.fromCallable.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import com.cyvitia.core.domain.repository.DraftRepository;

import java.util.concurrent.Callable;

final class GroupCustomersCallable implements Callable<Object> {
	private final DraftRepository repository;

	private GroupCustomersCallable(DraftRepository repository) {
		this.repository = repository;
	}

	public static Callable<Object> fromRepository(DraftRepository repository) {
		return new GroupCustomersCallable(repository);
	}

	@Override
	public Object call() {
		// Runs on whichever thread subscribes; the presenter subscribes on the IO scheduler.
		return repository.findAll();
	}
}
