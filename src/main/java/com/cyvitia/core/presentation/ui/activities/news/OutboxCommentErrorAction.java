/*
 * Error handler for an outbox comment stream: it detaches the holder's subscriptions from the
 * presenter, logs at debug level and shows the error on the view if one is attached.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class OutboxCommentErrorAction implements Action1<Throwable> {
	private final NewsArticlePresenterImpl presenter;
	private final SubscriptionHolder subscriptions;

	OutboxCommentErrorAction(NewsArticlePresenterImpl presenter,
			SubscriptionHolder subscriptions) {
		this.presenter = presenter;
		this.subscriptions = subscriptions;
	}

	@Override
	public void call(Throwable e) {
		subscriptions.removeFrom(presenter.getSubscriptions());
		Logger.logDebugException("NewsArticlePresenterImpl", "onNewOutboxComment error ", e);

		ArticlePresenter.ArticleView view = presenter.getView();
		// The view may be detached by the time the error arrives, so it is checked for null.
		if (view != null) {
			view.showError(e);
		}
	}
}
