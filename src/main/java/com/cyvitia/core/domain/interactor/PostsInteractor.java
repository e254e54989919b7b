package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.remote.MessageRemote;
import com.cyvitia.core.domain.repository.GroupLookup;
import com.cyvitia.core.domain.repository.GroupRepository;

import java.util.Collection;
import java.util.Date;

import rx.Observable;

/**
 * Comments of a news article: the stored comment stream, the comments still in the outbox and the
 * comments remote.
 */
public final class PostsInteractor {
    /**
     * Server page size of news comments; a shorter page means the server has no more comments.
     */
    public final int pageSize = 15;
    final GroupRepository localPosts;
    final MessageRemote remotePosts;
    final GroupLookup outboxPosts;

    public PostsInteractor(GroupRepository localPosts, MessageRemote remotePosts, GroupLookup outboxPosts) {
        this.localPosts = localPosts;
        this.remotePosts = remotePosts;
        this.outboxPosts = outboxPosts;
    }

    /**
     * Loads the next page of comments of the article from the server and stores it, emitting the
     * comments that were not stored before.
     */
    public Observable<Collection<Post>> getPosts(final String articleId) {
        return Observable.fromCallable(() -> loadLaterPosts(articleId));
    }

    /**
     * With nothing stored the first page before now is asked for; otherwise the comments newer
     * than the newest stored one (no page).
     */
    Collection<Post> loadLaterPosts(String articleId) throws Exception {
        Date from = new Date();
        Integer page = 0;
        Collection<Post> stored = localPosts.findMembers(articleId);
        if (!stored.isEmpty()) {
            Date newest = null;
            for (Post post : stored) {
                Date created = post.getCreatedDate();
                if (created != null && (newest == null || created.after(newest))) {
                    newest = created;
                }
            }
            if (newest != null) {
                from = newest;
                page = null;
            }
        }
        Collection<Post> serverResult = remotePosts.fetchMessages(articleId, from, page);
        return localPosts.saveAll(serverResult);
    }
}
