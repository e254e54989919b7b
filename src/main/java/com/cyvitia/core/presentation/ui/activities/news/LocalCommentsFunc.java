package com.cyvitia.core.presentation.ui.activities.news;

import java.util.Collection;

import com.cyvitia.core.domain.interactor.CombinedPostsCallable;
import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.domain.model.Post;

import rx.Observable;
import rx.b.e;

final class LocalCommentsFunc implements e<PostsInteractor,Observable<Collection<Post>>> {

    private final NewsArticlePresenterImpl presenter;

    LocalCommentsFunc(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<Collection<Post>> call(PostsInteractor interactor) {
        return Observable.a(CombinedPostsCallable.create(interactor, presenter.postId)).b(new CommentsFallbackFunc(presenter, interactor));
    }
}
