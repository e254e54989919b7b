/*
 * Maps the current EnvironmentRx to a one-item Observable that defers ForumTopicLikeCallable until
 * subscription, with thrown exceptions becoming onError.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

final class ForumTopicLikeMapper implements Func1<EnvironmentRx, Observable<Boolean>> {

    private final boolean like;
    private final String topicId;

    ForumTopicLikeMapper(boolean like, String topicId) {
        this.like = like;
        this.topicId = topicId;
    }

    @Override
    public Observable<Boolean> call(EnvironmentRx settings) {
        return Observable.fromCallable(ForumTopicLikeCallable.create(settings, like, topicId));
    }
}
