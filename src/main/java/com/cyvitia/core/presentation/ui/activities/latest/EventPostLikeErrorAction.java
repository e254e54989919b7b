/*
 * Runs when re-reading an event post after a like fails: it logs the error with the post id,
 * removes this request's subscription from the presenter and, if a view is attached, shows the
 * error and closes the draft section for that post.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

/**
 * Handles failure to reload an event post after a like.
 */
final class EventPostLikeErrorAction implements Action1<Throwable> {
    private final LatestStreamPresenter presenter;
    private final ImmutableEventPostLikeResult result;
    private final SubscriptionHolder holder;

    EventPostLikeErrorAction(LatestStreamPresenter presenter, ImmutableEventPostLikeResult result, SubscriptionHolder holder) {
        this.presenter = presenter;
        this.result = result;
        this.holder = holder;
    }

    @Override
    public void call(Throwable throwable) {
        LatestStreamPresenter presenter = this.presenter;
        Logger.logDebugException("LatestStreamPresenterImpl",
                "Failed to read updated latest event post entry for ID " +
                        result.postId, throwable);
        // Takes the finished request out of the presenter's subscriptions so it is not kept or
        // cancelled again later.
        this.holder.removeFrom(presenter.getSubscriptions());

        // The view may be null when the screen is detached, and then only the log and cleanup
        // happen.
        LatestStreamPresenter.EventsView eventsView = presenter.getView();
        if (eventsView != null) {
            eventsView.showLoadError(throwable);
            // Closes the draft section for the post whose like could not be confirmed.
            eventsView.showDraftSection(result.postId, false, null);
        }
    }
}
