/*
 * Maps a posts interactor to the stream of posts for the presenter's current post id, so an Rx
 * chain can switch from the interactor to its loaded posts.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import com.cyvitia.core.domain.interactor.PostsInteractor;
import com.cyvitia.core.domain.model.Post;

import java.util.Collection;

import rx.Observable;
import rx.functions.Func1;

final class ArticleInteractorFunc implements Func1<PostsInteractor,Observable<Collection<Post>>> {

    private final NewsArticlePresenterImpl presenter;

    ArticleInteractorFunc(NewsArticlePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<Collection<Post>> call(PostsInteractor interactor) {
        // The id is read from the presenter each time the function runs, not at construction, so
        // the id in effect at that moment is used.
        return interactor.getPosts(presenter.postId);
    }
}
