package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Post;

import java.util.concurrent.Callable;

/**
 * Callable that reads one stored comment by its id (also the temporary out_ id of a queued
 * comment), without any network call.
 */
public final class LocalPostsCallable implements Callable<Post> {
    private final PostsInteractor interactor;
    private final String commentId;

    @Override
    public final Post call() {
        return interactor.localPosts.findByKey(commentId);
    }

    private LocalPostsCallable(PostsInteractor interactor, String commentId) {
        this.interactor = interactor;
        this.commentId = commentId;
    }

    public static Callable<Post> create(PostsInteractor interactor, String commentId) {
        return new LocalPostsCallable(interactor, commentId);
    }
}
