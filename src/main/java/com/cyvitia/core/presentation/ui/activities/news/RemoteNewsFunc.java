/*
 * A stateless singleton that maps an interactor to a deferred remote load. Observable.fromCallable
 * runs LoadStreamCallable only on subscription, so the work happens on whatever scheduler loadMore
 * chose.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.interactor.LoadStreamCallable;
import com.cyvitia.core.domain.model.Feed;

import java.util.Collection;

import rx.Observable;
import rx.functions.Func1;

final class RemoteNewsFunc implements Func1<FeedInteractor,
        Observable<Collection<Feed>>> {
    private static final RemoteNewsFunc INSTANCE = new RemoteNewsFunc();

    private RemoteNewsFunc() {
    }

    public static Func1<FeedInteractor,
            Observable<Collection<Feed>>> getInstance() {
        return INSTANCE;
    }

    @Override
    public final Observable<Collection<Feed>> call(FeedInteractor interactor) {
        return Observable.fromCallable(LoadStreamCallable.create(interactor));
    }
}
