/*
 * Error handler for the article refresh: it clears the presenter's refresh subscription, logs the
 * failure and passes the error to the presenter to display.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class ArticleLoadErrorAction2 implements Action1<Throwable> {
	private final NewsArticlePresenterImpl presenter;

	ArticleLoadErrorAction2(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable throwable) {
		presenter.getSubscriptions().remove(presenter.refreshSubscription);
		presenter.refreshSubscription = null;
		Logger.logException("NewsArticlePresenterImpl",
				"Failed to load article from the server", throwable);
		presenter.showArticleError(throwable);
	}
}
