package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.domain.interactor.FeedInteractor;

import rx.b.e;

final class NewsLikeFunc implements e {
	private final ImmutableNewsLikeResult likeResult;

	NewsLikeFunc(ImmutableNewsLikeResult likeResult) {
		this.likeResult = likeResult;
	}

	@Override
	public Object call(Object o) {
		FeedInteractor interactor = (FeedInteractor) o;
		return interactor.getFeedItems(likeResult.newsId);
	}
}
