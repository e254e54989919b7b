/*
 * Handles the re-read forum topic after a like. It removes the finished request from the
 * presenter's subscriptions and, if a view is attached, shows the fresh topic with its pending
 * state ended.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableForumTopicLikeResult;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class ForumTopicLikeSuccessAction implements Action1<ModelContracts.ReviewModel> {
    private final LatestStreamPresenter presenter;
    private final SubscriptionHolder holder;
    private final ImmutableForumTopicLikeResult result;

    ForumTopicLikeSuccessAction(LatestStreamPresenter presenter, SubscriptionHolder holder, ImmutableForumTopicLikeResult result) {
        this.presenter = presenter;
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void call(ModelContracts.ReviewModel topic) {
        LatestStreamPresenter presenter = this.presenter;
        // Done first and regardless of the view, so a detached screen still releases the request.
        this.holder.removeFrom(presenter.getSubscriptions());
        // Signal that the UI has changed
        LatestStreamPresenter.EventsView eventsView = presenter.getView();
        if (eventsView != null) {
            // Signal to the View that the item has been updated
            eventsView.showTodaySection(result.topicId, false, topic);
        }
    }
}
