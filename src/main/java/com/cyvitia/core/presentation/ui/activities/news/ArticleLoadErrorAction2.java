package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.util.Logger;

import rx.b.b;

final class ArticleLoadErrorAction2 implements b<Throwable> {
	private final NewsArticlePresenterImpl presenter;

	ArticleLoadErrorAction2(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable throwable) {
		presenter.getSubscriptions().removeFrom(presenter.refreshSubscription);
		presenter.refreshSubscription = null;
		Logger.logException("NewsArticlePresenterImpl",
				"Failed to load article from the server", throwable);
		presenter.showArticleError(throwable);
	}
}
