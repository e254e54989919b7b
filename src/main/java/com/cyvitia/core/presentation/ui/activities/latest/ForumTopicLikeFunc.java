/*
 * Maps the stream interactor to a deferred read of one forum topic, using the topic ID from a
 * successful like result, for the presenter's re-read.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableForumTopicLikeResult;
import com.cyvitia.core.domain.interactor.ForumTopicSource;
import com.cyvitia.core.domain.interactor.StreamInteractor;

import rx.Observable;
import rx.functions.Func1;

final class ForumTopicLikeFunc implements Func1 {
    private final ImmutableForumTopicLikeResult result;

    ForumTopicLikeFunc(ImmutableForumTopicLikeResult result) {
        this.result = result;
    }

    @Override
    public Object call(Object interactor) {
        ImmutableForumTopicLikeResult result = this.result;
        // The read runs only on subscription. The cast fails with ClassCastException for any input
        // that is not a StreamInteractor.
        return Observable.fromCallable(ForumTopicSource.create((StreamInteractor) interactor, result.topicId));
    }
}
