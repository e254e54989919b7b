package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.util.Logger;

import rx.Subscription;
import rx.b.b;

final class StoredStreamErrorAction implements b<Throwable> {
    private final NewsStreamPresenterImpl presenter;

    StoredStreamErrorAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Throwable e) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Subscription r = presenter.storedSubscription;
        presenter.getSubscriptions().b(r);
        presenter.storedSubscription = null;

        Logger.logException("NewsStreamPresenterImpl", "Failed to load stored news stream", e);
        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setLoadingState(false, true);
        }
        presenter.handleError(e);
    }
}
