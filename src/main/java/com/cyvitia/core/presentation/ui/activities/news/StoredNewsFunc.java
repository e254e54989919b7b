/*
 * A stateless singleton that maps an interactor to a deferred read of its localFeedSource
 * repository through LoadMessagesCallable. Nothing is read until the observable built in refresh
 * is subscribed.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.interactor.LoadMessagesCallable;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.repository.MessageRepository;

import java.util.Collection;

import rx.Observable;
import rx.functions.Func1;

final class StoredNewsFunc implements Func1<FeedInteractor,
        Observable<Collection<Feed>>> {
    private static final StoredNewsFunc INSTANCE = new StoredNewsFunc();

    private StoredNewsFunc() {
    }

    public static Func1<FeedInteractor,
            Observable<Collection<Feed>>> getInstance() {
        return INSTANCE;
    }

    @Override
    public final Observable<Collection<Feed>> call(FeedInteractor interactor) {
        final MessageRepository repository = interactor.localFeedSource;
        return Observable.fromCallable(LoadMessagesCallable.create(repository));
    }
}
