package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.util.Logger;

import rx.b.b;

final class OlderStreamErrorAction implements b<Throwable> {
    private final NewsStreamPresenterImpl presenter;

    OlderStreamErrorAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Throwable e) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Logger.logDebugException("NewsStreamPresenterImpl", "Failed to load older news stream", e);
        presenter.getSubscriptions().b(presenter.olderSubscription);
        presenter.olderSubscription = null;

        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setOlderLoading(false);
            view.showError(e);
        }
    }
}
