package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.LocalPostsCallable;
import com.cyvitia.core.domain.interactor.PostsInteractor;

import rx.Observable;
import rx.b.e;

final class ArticleEntryFunc implements e {
	private final String articleId;

	ArticleEntryFunc(String articleId) {
		this.articleId = articleId;
	}

	@Override
	public Object call(Object o) {
		PostsInteractor interactor = (PostsInteractor) o;
		return Observable.a(LocalPostsCallable.create(interactor, articleId));
	}
}
