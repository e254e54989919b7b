/*
 * Chooses where comments come from. Given the locally stored comments, it returns a remote load
 * through the presenter's comments observable when the local set is empty and the network is up;
 * otherwise it returns the local set unchanged.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.util.NetUtils;

import java.util.Collection;

import rx.Observable;
import rx.functions.Func1;

final class CommentsFallbackFunc implements Func1 {
	private final NewsArticlePresenterImpl presenter;
	private final PostsInteractor interactor;

	CommentsFallbackFunc(NewsArticlePresenterImpl newsArticlePresenterImpl, PostsInteractor interactor) {
		this.presenter = newsArticlePresenterImpl;
		this.interactor = interactor;
	}

	@Override
	public Object call(Object o) {
		Collection localComments = (Collection) o;
		// Example: an empty local set while offline takes the else branch and emits the empty set,
		// so the view still gets a result.
		if (localComments.isEmpty() && NetUtils.isNetworkAvailable(presenter.getContext())) {
			// Local storage has no data, initiate remote loading.
			return presenter.commentsObservable
					.flatMap(new ArticleInteractorFunc(presenter))
					.doOnNext(new RemoteLaterCommentsAction(presenter, interactor));
		} else { // Show local comments even if empty.
			return Observable.just(localComments);
		}
	}
}
