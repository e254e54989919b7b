/*
 * Success callback that receives the CommentaryModel read after a like. It removes its
 * subscription from the presenter and passes the model to the view's showPastSection, under the
 * commentary id from the like result. It uses the same false flag as the error path.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventCommentaryLikeResult;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class LatestStreamCommentarySuccessAction implements Action1 {
    private final LatestStreamPresenter presenter;
    private final SubscriptionHolder subscription;
    private final ImmutableEventCommentaryLikeResult commentaryResult;

    @Override
    public final void call(Object obj) {
        ModelContracts.CommentaryModel result = (ModelContracts.CommentaryModel) obj;
        subscription.removeFrom(presenter.getSubscriptions());

        EventsPresenter.EventsView _view = presenter.getView();
        if (_view != null) {
            // Differs from the error path only in passing the loaded model instead of null.
            _view.showPastSection(commentaryResult.commentaryId, false, result);
        }
    }

    /**
     * The argument order differs from LatestStreamCommentaryErrorAction, which takes the result
     * before the subscription.
     */
    LatestStreamCommentarySuccessAction(LatestStreamPresenter presenter,
                                        SubscriptionHolder subscription,
                                        ImmutableEventCommentaryLikeResult commentaryResult) {
        this.presenter = presenter;
        this.subscription = subscription;
        this.commentaryResult = commentaryResult;
    }
}
