package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.domain.model.Feed;

import rx.Observable;
import rx.functions.Func1;

final class ArticleInteractorFunc implements Func1<PostsInteractor,Observable<Feed>> {

    private final NewsArticlePresenterImpl presenter;

    ArticleInteractorFunc(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<Feed> call(PostsInteractor interactor) {
        return interactor.getPosts(presenter.postId);
    }
}
