package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;

import java.util.Collection;

import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import rx.b.b;

final class LocalCommentsLoadedAction implements b<Collection<Post>> {

    private final NewsArticlePresenterImpl presenter;

    LocalCommentsLoadedAction(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Collection<Post> posts) {
        // release the finished subscription
        presenter.getSubscriptions().b(presenter.pendingSubscription);
        presenter.pendingSubscription = null;
        ArticlePresenter.ArticleView view = presenter.a();
        Context context = presenter.getContext();
        if (view != null && context != null) {
            view.setRefreshing(false);
            view.showAttachments(posts);
        }
    }
}
