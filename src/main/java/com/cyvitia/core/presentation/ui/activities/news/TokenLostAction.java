/*
 * Reacts to a lost token. It broadcasts a token-lost intent through the presenter's context when
 * one is available, then asks the view to show loading.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;
import android.content.Intent;

import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import rx.functions.Action1;

final class TokenLostAction implements Action1<Object> {

    private final NewsArticlePresenterImpl presenter;
    private final ArticlePresenter.ArticleView view;

    TokenLostAction(NewsArticlePresenterImpl presenter, ArticlePresenter.ArticleView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public final void call(Object state) {
        Context context = presenter.getContext();
        if (context != null) {
            Intent intent = new Intent("com.cyvitia.intent.TOKEN_LOST");
            // The intent carries only its action, with no extras.
            context.sendBroadcast(intent);
        }
        // The view was captured at construction, so it is called even when no context was
        // available; in the fragment this asks the host activity to refresh.
        view.showLoading();
    }
}
