/*
 * Maps the current EnvironmentRx to a one-item Observable that runs EventPostLikeCallable lazily
 * at subscription, turning a thrown exception into onError.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

final class EventPostLikeMapper implements Func1<EnvironmentRx, Observable<Boolean>> {

    private final boolean like;
    private final String eventId;
    private final String postId;

    EventPostLikeMapper(boolean like, String eventId, String postId) {
        this.like = like;
        this.eventId = eventId;
        this.postId = postId;
    }

    @Override
    public Observable<Boolean> call(EnvironmentRx settings) {
        return Observable.fromCallable(EventPostLikeCallable.create(settings, like, eventId, postId));
    }
}
