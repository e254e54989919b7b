/*
 * Success handler for reading a liked news entry back: it detaches the holder's subscriptions from
 * the presenter and, when a view is attached, opens the article detail with the loaded feed.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class NewsLikeSuccessAction implements Action1<Feed> {
	private final NewsArticlePresenterImpl presenter;
	private final SubscriptionHolder subscriptions;
	private final ImmutableNewsLikeResult likeResult;

	NewsLikeSuccessAction(NewsArticlePresenterImpl presenter,
			SubscriptionHolder subscriptions,
			ImmutableNewsLikeResult likeResult) {
		this.presenter = presenter;
		this.subscriptions = subscriptions;
		this.likeResult = likeResult;
	}

	@Override
	public void call(Feed feed) {
		// Removal comes before the view check, so the finished stream is detached even when no
		// view is attached.
		subscriptions.removeFrom(presenter.getSubscriptions());

		ArticlePresenter.ArticleView view = presenter.getView();
		if (view != null) {
			view.showArticleDetail(likeResult.newsId, false, feed);
		}
	}
}
