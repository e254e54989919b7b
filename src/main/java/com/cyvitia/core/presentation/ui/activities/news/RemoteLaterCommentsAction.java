/*
 * Side-effect step run when a page of remote comments arrives. It logs the page size together with
 * the article's id and title. When the page is shorter than the interactor's page size, it records
 * in the presenter's temporary storage that no further remote comments exist.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import java.util.Collection;

import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class RemoteLaterCommentsAction implements Action1<Collection<Post>> {

    private final NewsArticlePresenterImpl presenter;
    private final PostsInteractor interactor;

    RemoteLaterCommentsAction(NewsArticlePresenterImpl presenter, PostsInteractor interactor) {
        this.presenter = presenter;
        this.interactor = interactor;
    }

    @Override
    public final void call(Collection<Post> posts) {
        // Reads presenter.article, so the article must already be set when this runs.
        Logger.logDebug("NewsArticlePresenterImpl", "loadArticleLocalComments: Loaded remote later comments: " + posts.size() + " for article: " + presenter.article.getCyvitiaId() + ", title: " + presenter.article.getTitle());
        // update no more data flag
        if (posts.size() < interactor.pageSize) {
            NewsArticlePresenterImpl.getTempStorage().putBoolean("news_article_no_remote_data", true);
            Logger.logDebug("NewsArticlePresenterImpl", "loadArticleLocalComments: No more remote data for article: " + presenter.article.getCyvitiaId());
        }
    }
}
