/*
 * Maps an interactor to the feed items for the presenter's postId. Each emitted result then goes
 * through ArticleRemoteFallbackFunc, which gets both the presenter and this same interactor, so it
 * can issue further calls of its own.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.FeedInteractor;
import com.cyvitia.core.domain.model.Feed;

import rx.Observable;
import rx.functions.Func1;

final class ArticleRefreshFunc implements Func1<FeedInteractor, Observable<Feed>> {
    private final NewsArticlePresenterImpl presenter;

    ArticleRefreshFunc(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<Feed> call(final FeedInteractor interactor) {
        final NewsArticlePresenterImpl presenter = this.presenter;

        return interactor.getFeedItems(presenter.postId)
                .flatMap(new ArticleRemoteFallbackFunc(presenter, interactor));
    }
}
