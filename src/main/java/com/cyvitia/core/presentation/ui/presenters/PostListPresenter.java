/*
 * Contract for a post list with paging by range, loading more and refresh. The view receives Feed
 * posts through the append, show or replace calls, opens a single post and inherits error and
 * loading handling from ErrorView.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.cyvitia.core.domain.model.Feed;

import java.util.Collection;

@SuppressWarnings("WeakerAccess")
public abstract class PostListPresenter extends ErrorHandlingPresenter<PostListPresenter.PostListView> {
    public PostListPresenter(Context context) {
        super(context);
    }

    public abstract void openPost(Feed post);

    public abstract void setRange(int min, int max);

    public abstract void loadMore();

    public abstract void refresh();

    public interface PostListView extends ErrorHandlingPresenter.ErrorView {
        void appendPosts(Collection<Feed> postList);

        void showPosts(Collection<Feed> postList);

        void replacePosts(Collection<Feed> postList);

        /**
         * A flag separate from the inherited setLoading, for loading older posts.
         */
        void setOlderLoading(boolean isLoading);


        void showPost(Feed post);
    }
}
