package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;
import android.content.Intent;

import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;

import rx.b.b;

final class TokenLostAction implements b<Throwable> {

    private final NewsArticlePresenterImpl presenter;
    private final ArticlePresenter.ArticleView view;

    TokenLostAction(NewsArticlePresenterImpl presenter, ArticlePresenter.ArticleView view) {
        this.presenter = presenter;
        this.view = view;
    }

    @Override
    public final void call(Throwable throwable) {
        Context context = presenter.getContext();
        if (context != null) {
            Intent intent = new Intent("com.cyvitia.intent.TOKEN_LOST");
            context.sendBroadcast(intent);
        }
        view.showLoading();
    }
}
