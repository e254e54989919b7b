package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;

import rx.Observable;
import rx.b.e;

final class CommentsFallbackFunc implements e {
	private final NewsArticlePresenterImpl presenter;
	private final PostsInteractor interactor;

	CommentsFallbackFunc(NewsArticlePresenterImpl newsArticlePresenterImpl, PostsInteractor interactor) {
		this.presenter = newsArticlePresenterImpl;
		this.interactor = interactor;
	}

	@Override
	public Object call(Object o) {
		Collection localComments = (Collection) o;
		if (localComments.isEmpty() && NetUtils.isNetworkAvailable(presenter.getContext())) {
			// Local storage has no data, initiate remote loading.
			return presenter.commentsObservable
					.b(new RemoteCommentsFunc(presenter))
					.a(new RemoteLaterCommentsAction(presenter, interactor));
		} else { // Show local comments even if empty.
			return Observable.a(localComments);
		}
	}
}
