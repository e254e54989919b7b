/*
 * Error handler for loading more remote comments. It clears the presenter's load-more subscription
 * and logs the error. With a view attached, it stops the refresh indicator and lets the presenter
 * show the error.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class RemoteCommentsErrorAction implements Action1<Throwable> {
	private final NewsArticlePresenterImpl presenter;

	RemoteCommentsErrorAction(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable throwable) {
		presenter.getSubscriptions().remove(presenter.loadMoreSubscription);
		Logger.logDebugException("NewsArticlePresenterImpl", "loadMoreRemoteComments error ", throwable);
		presenter.loadMoreSubscription = null;

		ArticlePresenter.ArticleView view = presenter.getView();
		if (view != null) {
			view.setRefreshing(false);
			// The presenter is asked to report the error only when a view is attached.
			presenter.showArticleError(throwable);
		}
	}
}
