package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Post;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Callable that lists the locally known comments of an article: the stored comment stream followed
 * by the comments still waiting in the outbox. A comment found in both is listed once.
 */
public final class CombinedPostsCallable implements Callable<Collection<Post>> {
    private final PostsInteractor interactor;
    private final String articleId;

    @Override
    public final Collection<Post> call() {
        Collection<Post> stored = interactor.localPosts.findMembers(articleId);
        Collection<Post> outbox = interactor.outboxPosts.findMembers(articleId);
        if (outbox.isEmpty()) {
            return stored;
        }
        List<Post> result = new ArrayList<>(stored.size() + outbox.size());
        Set<String> storedIds = new HashSet<>();
        for (Post post : stored) {
            storedIds.add(post.getCyvitiaId());
            result.add(post);
        }
        for (Post post : outbox) {
            if (!storedIds.contains(post.getCyvitiaId())) {
                result.add(post);
            }
        }
        return result;
    }

    private CombinedPostsCallable(PostsInteractor interactor, String articleId) {
        this.interactor = interactor;
        this.articleId = articleId;
    }

    public static Callable<Collection<Post>> create(PostsInteractor interactor, String articleId) {
        return new CombinedPostsCallable(interactor, articleId);
    }
}
