/*
 * Success handler for reading stored items. It clears storedSubscription, hides the loading state
 * and shows the items. If the list is empty and the device is online, it can schedule a remote
 * load once a stored timestamp has passed.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;
import java.util.Date;

import rx.Subscription;
import rx.functions.Action1;

final class StoredStreamSuccessAction implements Action1<Collection<Feed>> {
    private final NewsStreamPresenterImpl presenter;

    StoredStreamSuccessAction(NewsStreamPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Collection<Feed> items) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        Subscription r = presenter.storedSubscription;
        presenter.getSubscriptions().remove(r);
        // Clearing the field first matters: the loadMore posted below checks isLoading, which
        // would otherwise still see this subscription as active.
        presenter.storedSubscription = null;

        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setLoadingState(false, true);
            view.showPosts(items);

            // Force refresh request if remote data isn't requested for some time and list empty
            if (items.isEmpty()) {
                final Context context = presenter.getContext();
                final boolean isOnline = context != null && NetUtils.isNetworkAvailable(context);
                boolean refreshRequired = false;
                if (isOnline) {
                    // Reads the remote-data timestamp from a shared expirable temporary bundle.
                    final Bundle args = FragmentUtils.TempBundleCache.getInstance()
                            .getOrCreateBundle("expirable_news_stream_storage_presenter", 180);
                    // A missing timestamp defaults to 0, the epoch, which the current date is
                    // always after, so no stored time means a refresh. A stored time still in the
                    // future skips it.
                    final long timeMillis = args.getLong("news_stream_remote_data", 0L);
                    refreshRequired = new Date().after(new Date(timeMillis));
                }
                if (refreshRequired) {
                    // new Handler() binds to the current thread's Looper, which is the main thread
                    // because of observeOn in refresh. Posting defers loadMore until after this
                    // callback.
                    new Handler().post(RefreshRunnable.create(presenter));
                }
            }
        }
    }
}
