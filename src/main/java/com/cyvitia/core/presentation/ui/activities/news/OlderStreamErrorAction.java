/*
 * Failure handler for an older-page load. It logs the error and drops olderSubscription, which
 * lets setRange retry when a row near the end is bound again. It then hides the older-loading
 * indicator and shows the error.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class OlderStreamErrorAction implements Action1<Throwable> {
    private final NewsStreamPresenterImpl presenter;

    OlderStreamErrorAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Throwable e) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Logger.logDebugException("NewsStreamPresenterImpl", "Failed to load older news stream", e);
        presenter.getSubscriptions().remove(presenter.olderSubscription);
        presenter.olderSubscription = null;

        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setOlderLoading(false);
            view.showError(e);
        }
    }
}
