/*
 * Maps a FeedInteractor emitted upstream to its feed-items stream for the news ID held in the like
 * result.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.domain.interactor.FeedInteractor;

import rx.functions.Func1;

final class NewsLikeFunc implements Func1 {
	private final ImmutableNewsLikeResult likeResult;

	NewsLikeFunc(ImmutableNewsLikeResult likeResult) {
		this.likeResult = likeResult;
	}

	@Override
	public Object call(Object o) {
		FeedInteractor interactor = (FeedInteractor) o;
		// The upstream value is cast, so anything other than a FeedInteractor fails with
		// ClassCastException.
		return interactor.getFeedItems(likeResult.newsId);
	}
}
