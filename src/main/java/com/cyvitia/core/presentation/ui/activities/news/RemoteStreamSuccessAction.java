/*
 * Success handler for the remote page load. It clears remoteSubscription, removes the end-of-data
 * flag and, if a view is attached, stops the swipe spinner and passes the items to appendPosts.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;

import java.util.Collection;

import rx.Subscription;
import rx.functions.Action1;

final class RemoteStreamSuccessAction implements Action1<Collection<Feed>> {
    private final NewsStreamPresenterImpl presenter;

    RemoteStreamSuccessAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Collection<Feed> items) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Subscription r = presenter.remoteSubscription;
        presenter.getSubscriptions().remove(r);
        presenter.remoteSubscription = null;

        final PostListPresenter.PostListView view = presenter.getView();
        // The flag is removed even when no view is attached, so after any fresh remote page
        // setRange may request older items again.
        FragmentUtils.getTempBundle("news_stream_storage_presenter", 0)
                .remove("news_stream_no_remote_data");
        if (view != null) {
            view.setLoading(false);
            view.appendPosts(items);
        }
    }
}
