/*
 * Success handler for loading an article. It stops tracking the refresh subscription, hands the
 * feed to the presenter for display and clears the article's no-remote-data marker in the shared
 * temporary storage.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.model.Feed;

import rx.Subscription;
import rx.functions.Action1;

final class ArticleLoadAction implements Action1<Feed> {
    private final NewsArticlePresenterImpl presenter;

    ArticleLoadAction(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(final Feed feed) {
        final NewsArticlePresenterImpl presenter = this.presenter;
        Subscription r = presenter.refreshSubscription;
        // The finished subscription is taken out of the composite and the field is nulled, so the
        // presenter no longer counts it as in flight.
        presenter.getSubscriptions().remove(r);
        presenter.refreshSubscription = null;
        presenter.showArticle(feed);
        NewsArticlePresenterImpl.getTempStorage().remove("news_article_no_remote_data");
    }
}
