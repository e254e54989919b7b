package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import rx.b.b;

final class ArticleEntryLoadedAction implements b<Feed> {
	private final NewsArticlePresenterImpl presenter;

	ArticleEntryLoadedAction(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Feed article) {
		presenter.getSubscriptions().removeFrom(presenter.loadArticleSubscription);
		presenter.loadArticleSubscription = null;
		if (article != null) {
			presenter.showArticle(article);

			if (presenter.pendingSubscription == null || presenter.pendingSubscription.isUnsubscribed()) {
				presenter.pendingSubscription = presenter.commentsObservable
						.b(new ArticleInteractorFunc(presenter))
						.b(rx.f.a.c())
						.a(rx.a.b.a.a())
						.a(new LocalCommentsLoadedAction(presenter),
								new LocalCommentsErrorAction(presenter));
				presenter.getSubscriptions().addTo(presenter.pendingSubscription);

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
