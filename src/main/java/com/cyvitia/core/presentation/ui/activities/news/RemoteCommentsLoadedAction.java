/*
 * Success handler for loading more remote comments: it clears the presenter's load-more
 * subscription, then stops the view's refresh indicator and shows the posts through showFiltered.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import java.util.Collection;

import rx.functions.Action1;

final class RemoteCommentsLoadedAction implements Action1<Collection> {
	private final NewsArticlePresenterImpl presenter;

	RemoteCommentsLoadedAction(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Collection posts) {
		presenter.getSubscriptions().remove(presenter.loadMoreSubscription);
		presenter.loadMoreSubscription = null;

		ArticlePresenter.ArticleView view = presenter.getView();
		// With no view attached, the loaded posts are dropped.
		if (view != null) {
			view.setRefreshing(false);
			view.showFiltered(posts);
		}
	}
}
