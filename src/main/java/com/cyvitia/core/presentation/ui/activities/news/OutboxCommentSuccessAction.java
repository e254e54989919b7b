/*
 * Success handler for an outbox comment stream: it detaches the holder's subscriptions from the
 * presenter and passes the emitted Post to the view as an attachment.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.SubscriptionHolder;

import rx.functions.Action1;

final class OutboxCommentSuccessAction implements Action1<Post> {
	private final NewsArticlePresenterImpl presenter;
	private final SubscriptionHolder subscriptions;

	OutboxCommentSuccessAction(NewsArticlePresenterImpl presenter,
			SubscriptionHolder subscriptions) {
		this.presenter = presenter;
		this.subscriptions = subscriptions;
	}

	@Override
	public void call(Post outboxEntry) {
		subscriptions.removeFrom(presenter.getSubscriptions());

		ArticlePresenter.ArticleView view = presenter.getView();
		// Without an attached view the Post is dropped; it is not kept for later.
		if (view != null) {
			view.showAttachment(outboxEntry);
		}
	}
}
