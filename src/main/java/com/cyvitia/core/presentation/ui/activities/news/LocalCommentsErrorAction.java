/*
 * Handles a failure to load an article's locally stored comments. It logs the error and releases
 * the pending subscription. If a view is attached, it stops the older-items loading indicator,
 * shows an empty comment list and reports the error.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import java.util.Collections;

import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class LocalCommentsErrorAction implements Action1<Throwable> {

    private final NewsArticlePresenterImpl presenter;

    LocalCommentsErrorAction(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable error) {
        Logger.logException("NewsArticlePresenterImpl", "Failed to load article locally stored comments", error);
        // release the finished subscription
        presenter.getSubscriptions().remove(presenter.pendingSubscription);
        // Nulling after removal leaves no reference to a comments load that has already ended.
        presenter.pendingSubscription = null;
        ArticlePresenter.ArticleView view = presenter.getView();
        if (view != null) { // update loading state
            view.setRefreshing(false);
            // An empty list makes the fragment insert its "no comments yet" cell under the
            // comments caption instead of leaving the section blank.
            view.showAttachments(Collections.<Post>emptyList());
            // Unlike the article-load error handler, this error is shown only while a view is
            // attached.
            presenter.showArticleError(error);
        }
    }
}
