/*
 * Error callback for re-reading a commentary after a like. It logs the failure with the commentary
 * id and removes its own subscription from the presenter. With a view attached, it shows the error
 * and redraws the past section for that id with false and a null model.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventCommentaryLikeResult;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class LatestStreamCommentaryErrorAction implements Action1 {
    private final LatestStreamPresenter presenter;
    private final ImmutableEventCommentaryLikeResult postResult;
    private final SubscriptionHolder subscription;

    @Override
    public final void call(Object obj) {
        Throwable throwable = (Throwable) obj;
        Logger.logDebugException("LatestStreamPresenterImpl", "Failed to read updated latest post entry for ID" +
                " " + postResult.commentaryId, throwable);
        // Removal happens even when no view is attached, so a failed read never stays in the
        // presenter's subscriptions.
        subscription.removeFrom(presenter.getSubscriptions());
        EventsPresenter.EventsView _view = presenter.getView();
        if (_view != null) {
            _view.showLoadError(throwable);
            _view.showPastSection(postResult.commentaryId, false, null);
        }
    }

    LatestStreamCommentaryErrorAction(LatestStreamPresenter presenter,
                                      ImmutableEventCommentaryLikeResult postResult,
                                      SubscriptionHolder subscription) {
        this.presenter = presenter;
        this.postResult = postResult;
        this.subscription = subscription;
    }
}
