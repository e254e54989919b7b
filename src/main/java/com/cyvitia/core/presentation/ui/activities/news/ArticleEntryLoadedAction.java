/*
 * Handles the result of loading an article. It first clears the presenter's article-load
 * subscription, then either shows the article and starts a comments load, or, for a null result,
 * ends loading on the view. It reads and writes presenter fields directly, so it shares the
 * presenter's subscription bookkeeping.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import rx.functions.Action1;

final class ArticleEntryLoadedAction implements Action1<Feed> {
	private final NewsArticlePresenterImpl presenter;

	ArticleEntryLoadedAction(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Feed article) {
		// The load has delivered its result, so its subscription is removed from the set and the
		// field is cleared.
		presenter.getSubscriptions().remove(presenter.loadArticleSubscription);
		presenter.loadArticleSubscription = null;
		if (article != null) {
			presenter.showArticle(article);

			// Comments are loaded only when none are pending; while a comments load is still
			// running, a second article result only shows the article.
			if (presenter.pendingSubscription == null || presenter.pendingSubscription.isUnsubscribed()) {
				presenter.pendingSubscription = presenter.commentsObservable
						.flatMap(new LocalCommentsFunc(presenter))
						.subscribeOn(rx.schedulers.Schedulers.io())
						.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new LocalCommentsLoadedAction(presenter),
								new LocalCommentsErrorAction(presenter));
				presenter.getSubscriptions().add(presenter.pendingSubscription);

				ArticlePresenter.ArticleView view = presenter.getView();
				if (view != null) {
					view.setRefreshing(true);
				}
			}
		} else { // No such article
			ArticlePresenter.ArticleView view = presenter.getView();
			if (view != null) {
				view.setLoading(false);
				view.trackScreenView();
			}
		}
	}
}
