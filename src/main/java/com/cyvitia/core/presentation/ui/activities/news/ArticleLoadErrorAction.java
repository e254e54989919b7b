/*
 * Handles a failed article load. It logs the error, drops the presenter's load subscription and
 * updates the view when one is attached. It then hands the error to the presenter's error display.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.util.Logger;

import rx.functions.Action1;

final class ArticleLoadErrorAction implements Action1<Throwable> {

    private final NewsArticlePresenterImpl presenter;

    ArticleLoadErrorAction(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Throwable error) {
        Logger.logException("NewsArticlePresenterImpl", "Failed to load news article", error);
        // release the finished subscription
        presenter.getSubscriptions().remove(presenter.loadArticleSubscription);
        // The field is cleared once the subscription is removed, so it no longer refers to a load
        // that has already terminated.
        presenter.loadArticleSubscription = null;
        ArticlePresenter.ArticleView view = presenter.getView();
        if (view != null) { // update loading state
            // In the fragment this cross-fades to the empty-content view, and setLoading(false)
            // stops the swipe spinner; both happen only while a view is attached.
            view.trackScreenView();
            view.setLoading(false);
        }
        // The error is passed on even when no view is attached.
        presenter.showArticleError(error);
    }
}
