/*
 * Maps the stream interactor to a deferred read of one event post, using the post ID carried by a
 * successful like result, so the presenter can re-read the post.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.domain.interactor.EventPostSource;
import com.cyvitia.core.domain.interactor.StreamInteractor;

import rx.Observable;
import rx.functions.Func1;

final class EventPostLikeFunc implements Func1 {
    private final ImmutableEventPostLikeResult result;

    EventPostLikeFunc(ImmutableEventPostLikeResult result) {
        this.result = result;
    }

    @Override
    public Object call(Object interactor) {
        ImmutableEventPostLikeResult result = this.result;
        // fromCallable runs the read only when subscribed. The raw Func1 means the input is cast,
        // and anything but a StreamInteractor fails with ClassCastException.
        return Observable.fromCallable(EventPostSource.create((StreamInteractor) interactor, result.postId));
    }
}
