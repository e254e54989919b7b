/*
 * Maps the current EnvironmentRx to a one-item Observable for a commentary like or unlike.
 * fromCallable defers CommentaryLikeCallable until subscription, so it runs on the subscribeOn
 * scheduler, and any exception it throws arrives as onError.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

public final class CommentaryLikeMapper implements Func1<EnvironmentRx, Observable<Boolean>> {

    private final boolean like;
    private final String eventId;
    private final String commentaryId;

    public CommentaryLikeMapper(boolean like, String eventId, String commentaryId) {
        this.like = like;
        this.eventId = eventId;
        this.commentaryId = commentaryId;
    }

    @Override
    public Observable<Boolean> call(EnvironmentRx settings) {
        return Observable.fromCallable(CommentaryLikeCallable.create(settings, like, eventId, commentaryId));
    }
}
