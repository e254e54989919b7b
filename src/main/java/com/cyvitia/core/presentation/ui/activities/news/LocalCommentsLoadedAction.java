/*
 * Delivers loaded comments to the view. It releases the pending subscription and, while both a
 * view and a context are present, stops the older-items loading indicator and shows the posts.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;

import java.util.Collection;

import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import rx.functions.Action1;

final class LocalCommentsLoadedAction implements Action1<Collection<Post>> {

    private final NewsArticlePresenterImpl presenter;

    LocalCommentsLoadedAction(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Collection<Post> posts) {
        // release the finished subscription
        presenter.getSubscriptions().remove(presenter.pendingSubscription);
        // The field is cleared after removal so it no longer points at a finished load.
        presenter.pendingSubscription = null;
        ArticlePresenter.ArticleView view = presenter.getView();
        Context context = presenter.getContext();
        // Checking the context as well means the result is dropped when the presenter has lost its
        // context; the subscription is released above in every case.
        if (view != null && context != null) {
            view.setRefreshing(false);
            view.showAttachments(posts);
        }
    }
}
