/*
 * Turns each PostsInteractor emitted upstream into an Observable that reads locally stored posts
 * for the article ID given at construction.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.LocalPostsCallable;
import com.cyvitia.core.domain.interactor.PostsInteractor;

import rx.Observable;
import rx.functions.Func1;

final class ArticleEntryFunc implements Func1 {
	private final String articleId;

	ArticleEntryFunc(String articleId) {
		this.articleId = articleId;
	}

	@Override
	public Object call(Object o) {
		PostsInteractor interactor = (PostsInteractor) o;
		// fromCallable defers the local read until subscription, so the read runs on the
		// subscriber's scheduler.
		return Observable.fromCallable(LocalPostsCallable.create(interactor, articleId));
	}
}
