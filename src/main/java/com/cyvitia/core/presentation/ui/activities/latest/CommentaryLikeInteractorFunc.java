/*
 * Turns a StreamInteractor into an Observable that reads the commentary whose id comes from the
 * like result given at construction. Observable.fromCallable defers the read until subscription,
 * so it runs on whatever scheduler the chain uses.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventCommentaryLikeResult;
import com.cyvitia.core.domain.interactor.KeyedCallFour;
import com.cyvitia.core.domain.interactor.StreamInteractor;

import rx.Observable;
import rx.functions.Func1;

final class CommentaryLikeInteractorFunc implements Func1 {
    private final ImmutableEventCommentaryLikeResult result;

    @Override
    public final Object call(Object obj) {
        StreamInteractor interactor = (StreamInteractor) obj;
        return Observable.fromCallable(KeyedCallFour.readCommentary(interactor, result.commentaryId));
    }

    CommentaryLikeInteractorFunc(ImmutableEventCommentaryLikeResult result) {
        this.result = result;
    }
}
