/*
 * Error handler for reading a news entry back after a like. It logs the failure and removes the
 * holder's subscriptions from the presenter. If a view is attached, it shows the error and still
 * opens the article detail without feed data.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class NewsLikeReadErrorAction implements Action1<Throwable> {
	private final NewsArticlePresenterImpl presenter;
	private final ImmutableNewsLikeResult likeResult;
	private final SubscriptionHolder subscriptions;

	NewsLikeReadErrorAction(NewsArticlePresenterImpl presenter,
			ImmutableNewsLikeResult likeResult,
			SubscriptionHolder subscriptions) {
		this.presenter = presenter;
		this.likeResult = likeResult;
		this.subscriptions = subscriptions;
	}

	@Override
	public void call(Throwable e) {
		Logger.logDebugException("NewsArticlePresenterImpl", "Failed to read updated news entry for ID " + likeResult.newsId, e);

		subscriptions.removeFrom(presenter.getSubscriptions());

		ArticlePresenter.ArticleView view = presenter.getView();
		if (view != null) {
			view.showLoadError(e);

			// A null feed is passed, so the detail opens by news ID alone even though the read
			// failed.
			view.showArticleDetail(likeResult.newsId, false, null);
		}
	}
}
