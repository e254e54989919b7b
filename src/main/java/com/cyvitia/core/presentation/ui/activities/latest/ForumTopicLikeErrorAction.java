/*
 * Handles a failed re-read of a forum topic after a like. It logs the failure with the topic ID
 * and removes the request's subscription from the presenter. If a view is attached, it then
 * reports the error and ends the topic's pending state without an updated item.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableForumTopicLikeResult;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class ForumTopicLikeErrorAction implements Action1<Throwable> {
    private final LatestStreamPresenter presenter;
    private final ImmutableForumTopicLikeResult result;
    private final SubscriptionHolder holder;

    ForumTopicLikeErrorAction(LatestStreamPresenter presenter, ImmutableForumTopicLikeResult result, SubscriptionHolder holder) {
        this.presenter = presenter;
        this.result = result;
        this.holder = holder;
    }

    @Override
    public void call(Throwable throwable) {
        LatestStreamPresenter presenter = this.presenter;
        Logger.logDebugException("LatestStreamPresenterImpl",
                "Failed to read updated latest forum topic entry for ID " +
                        result.topicId, throwable);

        // Runs before the view check, so the subscription is released even with no view attached.
        this.holder.removeFrom(presenter.getSubscriptions());

        // Signal that the UI has changed
        LatestStreamPresenter.EventsView eventsView = presenter.getView();
        if (eventsView != null) {
            // Signal to the View that we failed to read the information
            eventsView.showLoadError(throwable);
            // false with a null item ends the pending state that onLike began, since no updated
            // topic could be read.
            eventsView.showTodaySection(result.topicId, false, null);
        }
    }
}
