package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;

import rx.b.e;

final class LaterCommentsFunc implements e {
	private final NewsArticlePresenterImpl presenter;

	LaterCommentsFunc(NewsArticlePresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public Object call(Object o) {
		PostsInteractor interactor = (PostsInteractor) o;
		return interactor.getPosts(presenter.article.getCyvitiaId()).a(new LaterCommentsLoadedAction(presenter, interactor));
	}
}
