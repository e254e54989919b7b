/*
 * Builds the stream of an article's comments. It reads posts through a combined callable for the
 * presenter's post id. Each result is then passed through a comments fallback function that also
 * receives the interactor.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import java.util.Collection;

import com.cyvitia.core.domain.interactor.CombinedPostsCallable;
import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.domain.model.Post;

import rx.Observable;
import rx.functions.Func1;

final class LocalCommentsFunc implements Func1<PostsInteractor,Observable<Collection<Post>>> {

    private final NewsArticlePresenterImpl presenter;

    LocalCommentsFunc(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<Collection<Post>> call(PostsInteractor interactor) {
        // fromCallable defers the read until subscription, and an exception thrown by the callable
        // arrives as onError on the stream rather than being thrown here.
        return Observable.fromCallable(CombinedPostsCallable.create(interactor, presenter.postId)).flatMap(new CommentsFallbackFunc(presenter, interactor));
    }
}
