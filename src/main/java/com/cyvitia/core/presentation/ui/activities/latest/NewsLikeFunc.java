/*
 * Maps the stream interactor to a deferred read of one news entry, using the news ID from a
 * successful like result.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.domain.interactor.NewsEntrySource;
import com.cyvitia.core.domain.interactor.StreamInteractor;

import rx.Observable;
import rx.functions.Func1;

final class NewsLikeFunc implements Func1 {
    private final ImmutableNewsLikeResult result;

    NewsLikeFunc(ImmutableNewsLikeResult result) {
        this.result = result;
    }

    @Override
    public Object call(Object interactor) {
        ImmutableNewsLikeResult result = this.result;
        // Nothing is read until subscription; a non-StreamInteractor input fails the cast.
        return Observable.fromCallable(NewsEntrySource.create((StreamInteractor) interactor, result.newsId));
    }
}
