/*
 * Handles the re-read event post after a like. It takes the finished request out of the
 * presenter's subscriptions, then gives the fresh post to the view and ends the post's pending
 * state.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class EventPostLikeSuccessAction implements Action1<ModelContracts.AlbumModel> {
    private final LatestStreamPresenter presenter;
    private final SubscriptionHolder holder;
    private final ImmutableEventPostLikeResult result;

    EventPostLikeSuccessAction(LatestStreamPresenter presenter, SubscriptionHolder holder, ImmutableEventPostLikeResult result) {
        this.presenter = presenter;
        this.holder = holder;
        this.result = result;
    }

    @Override
    public void call(ModelContracts.AlbumModel post) {
        LatestStreamPresenter presenter = this.presenter;
        // Cleanup comes before the view check, so the request is released even when no view is
        // attached.
        this.holder.removeFrom(presenter.getSubscriptions());
        // Signal that the UI has changed
        LatestStreamPresenter.EventsView eventsView = presenter.getView();
        if (eventsView != null) {
            // Signal to the View that the item has been updated
            eventsView.showDraftSection(result.postId, false, post);
        }
    }
}
