/*
 * Handles the re-read news entry after a like. It removes the finished request from the
 * presenter's subscriptions and, if a view is attached, shows the fresh entry with its pending
 * state ended.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class NewsLikeSuccessAction implements Action1<ModelContracts.ProfileModel> {
    private final LatestStreamPresenter presenter;
    private final SubscriptionHolder holder;
    private final ImmutableNewsLikeResult result;

    NewsLikeSuccessAction(LatestStreamPresenter presenter, SubscriptionHolder holder, ImmutableNewsLikeResult result) {
        this.presenter = presenter;
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void call(ModelContracts.ProfileModel news) {
        LatestStreamPresenter presenter = this.presenter;
        // Done before the view check, so the request is released even when no view is attached.
        this.holder.removeFrom(presenter.getSubscriptions());
        LatestStreamPresenter.EventsView eventsView = presenter.getView();
        if (eventsView != null) {
            // Signal to the View that the item has been updated
            eventsView.showUpcomingSection(result.newsId, false, news);
        }
    }
}
