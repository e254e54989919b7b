/*
 * Failure handler for the remote page load. It clears remoteSubscription so loadMore and refresh
 * are allowed again, logs the error, stops the swipe spinner if a view is attached and passes the
 * error to the inherited handleError.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.util.Logger;

import rx.Subscription;
import rx.functions.Action1;

final class RemoteStreamErrorAction implements Action1<Throwable> {
    private final NewsStreamPresenterImpl presenter;

    RemoteStreamErrorAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Throwable e) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Subscription r = presenter.remoteSubscription;
        presenter.getSubscriptions().remove(r);
        presenter.remoteSubscription = null;

        Logger.logException("NewsStreamPresenterImpl", "Failed to load remote news stream", e);
        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setLoading(false);
        }
        presenter.handleError(e);
    }
}
