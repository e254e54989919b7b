/*
 * Error callback for re-reading a post after a like. It logs with the post id, drops its
 * subscription, and with a view attached shows the error and redraws the draft section for that id
 * with false and null. It mirrors the commentary error action but uses postId and
 * showDraftSection.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.presentation.ui.presenters.EventsPresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class LatestStreamPostErrorAction implements Action1 {
    private final LatestStreamPresenter presenter;
    private final ImmutableEventPostLikeResult postResult;
    private final SubscriptionHolder subscription;

    @Override
    public final void call(Object obj) {
        Throwable throwable = (Throwable) obj;
        Logger.logDebugException("LatestStreamPresenterImpl", "Failed to read updated latest post entry for ID" +
                " " + postResult.postId, throwable);
        subscription.removeFrom(presenter.getSubscriptions());
        EventsPresenter.EventsView _view = presenter.getView();
        if (_view != null) {
            _view.showLoadError(throwable);
            _view.showDraftSection(postResult.postId, false, null);
        }
    }

    LatestStreamPostErrorAction(LatestStreamPresenter presenter,
                                ImmutableEventPostLikeResult postResult,
                                SubscriptionHolder subscription) {
        this.presenter = presenter;
        this.postResult = postResult;
        this.subscription = subscription;
    }
}
