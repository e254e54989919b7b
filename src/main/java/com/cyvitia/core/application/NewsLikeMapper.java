/*
 * Maps the current EnvironmentRx to a one-item Observable that runs NewsLikeCallable only on
 * subscription and turns its exceptions into onError.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

final class NewsLikeMapper implements Func1<EnvironmentRx, Observable<Boolean>> {

    private final boolean like;
    private final String newsId;

    NewsLikeMapper(boolean like, String newsId) {
        this.like = like;
        this.newsId = newsId;
    }

    @Override
    public Observable<Boolean> call(EnvironmentRx settings) {
        return Observable.fromCallable(NewsLikeCallable.create(settings, like, newsId));
    }
}
