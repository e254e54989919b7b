/*
 * Handles a failed re-read of a news entry after a like. It logs the failure with the news ID and
 * removes the request's subscription from the presenter. If a view is attached, it then reports
 * the error and ends the news item's pending state without an updated item.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class NewsLikeErrorAction implements Action1<Throwable> {
    private final LatestStreamPresenter presenter;
    private final ImmutableNewsLikeResult result;
    private final SubscriptionHolder holder;

    NewsLikeErrorAction(LatestStreamPresenter presenter, ImmutableNewsLikeResult result, SubscriptionHolder holder) {
        this.presenter = presenter;
        this.result = result;
        this.holder = holder;
    }

    @Override
    public void call(Throwable throwable) {
        LatestStreamPresenter presenter = this.presenter;
        Logger.logDebugException("LatestStreamPresenterImpl",
                "Failed to read updated latest news entry for ID " +
                        result.newsId, throwable);
        // Runs before the view check, so the subscription is released even with no view attached.
        this.holder.removeFrom(presenter.getSubscriptions());

        LatestStreamPresenter.EventsView eventsView = presenter.getView();
        if (eventsView != null) {
            // Signal to the View that we failed to read the information
            eventsView.showLoadError(throwable);
            // false with a null item ends the pending state that onLike began, as no updated entry
            // could be read.
            eventsView.showUpcomingSection(result.newsId, false, null);
        }
    }
}
