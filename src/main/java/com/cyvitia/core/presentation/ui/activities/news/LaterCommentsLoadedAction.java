/*
 * Side effect on each page of remote comments. It logs the count for the current article and, when
 * the page is shorter than the interactor's page size, records in temp storage that no more remote
 * data exists.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.util.Logger;

import java.util.Collection;

import rx.functions.Action1;

final class LaterCommentsLoadedAction implements Action1<Collection> {
	private final NewsArticlePresenterImpl presenter;
	private final PostsInteractor interactor;

	LaterCommentsLoadedAction(NewsArticlePresenterImpl presenter, PostsInteractor interactor) {
		this.presenter = presenter;
		this.interactor = interactor;
	}

	@Override
	public void call(Collection newComments) {
		Logger.logDebug("NewsArticlePresenterImpl", "onListEntryShown: Loaded remote later comments: "
				+ newComments.size() + " for article: " + presenter.article.getCyvitiaId()
				+ ", title: " + presenter.article.getTitle());
		// Save known exhausted remote data.
		if (newComments.size() < interactor.pageSize) {
			NewsArticlePresenterImpl.getTempStorage().putBoolean("news_article_no_remote_data", true);
			Logger.logDebug("NewsArticlePresenterImpl", "onListEntryShown: No more remote data for article: "
					+ presenter.article.getCyvitiaId());
		}
	}
}
