/*
 * Success handler for an older-page load. It stops tracking the subscription, marks the end of
 * remote data when the page came back short, and adds the items after the existing rows with the
 * indicator hidden first.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.os.Bundle;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;

import java.util.Collection;

import rx.Subscription;
import rx.functions.Action1;

final class OlderStreamSuccessAction implements Action1<Collection<Feed>> {
    private final NewsStreamPresenterImpl presenter;
    private final FeedInteractor interactor;
    private final Bundle args;

    OlderStreamSuccessAction(NewsStreamPresenterImpl presenter,
            FeedInteractor interactor, Bundle args) {
        this.presenter = presenter;
        this.interactor = interactor;
        this.args = args;
    }

    @Override
    public final void call(final Collection<Feed> items) {
        final NewsStreamPresenterImpl presenter = this.presenter;
        final FeedInteractor interactor = this.interactor;
        final Bundle args = this.args;
        Subscription r = presenter.olderSubscription;
        presenter.getSubscriptions().remove(r);
        presenter.olderSubscription = null;
        // A short page means nothing older remains. With a pageSize of 20, a page of 12 sets the
        // flag and setRange stops requesting. A full page of 20 does not set it, so the next
        // request may return fewer or none and set it then.
        if (items.size() < interactor.pageSize) {
            args.putBoolean("news_stream_no_remote_data", true);
        }

        final PostListPresenter.PostListView view = presenter.getView();
        if (view != null) {
            view.setOlderLoading(false);
            view.replacePosts(items);
        }
    }
}
