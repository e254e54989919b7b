/*
 * Maps a PostsInteractor to the remote posts of the presenter's current article, attaching
 * LaterCommentsLoadedAction to log each loaded page.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;

import rx.functions.Func1;

final class LaterCommentsFunc implements Func1 {
	private final NewsArticlePresenterImpl presenter;

	LaterCommentsFunc(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public Object call(Object o) {
		PostsInteractor interactor = (PostsInteractor) o;
		// Reads presenter.article at call time, so the article must be set before this runs.
		return interactor.getPosts(presenter.article.getCyvitiaId()).doOnNext(new LaterCommentsLoadedAction(presenter, interactor));
	}
}
