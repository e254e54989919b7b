/*
 * Adapts a click to the static FragmentForumTopicPostsList.onPostsClick, holding the posts list
 * and its action listener so that the one handler can be attached to a view.
 */
package com.cyvitia.core.activity.main.forum;

import android.view.View;

final class TopicPostsClickListener implements View.OnClickListener {
    private final FragmentForumTopicPostsList postsList;
    private final FragmentForumTopicPostsList.PostsActionListener listener;

    private TopicPostsClickListener(FragmentForumTopicPostsList postsList, FragmentForumTopicPostsList.PostsActionListener listener) {
        this.postsList  = postsList;
        this.listener = listener;
    }

    /**
     * The constructor is private, so instances come only from here and are typed as a plain
     * OnClickListener.
     */
    public static View.OnClickListener create(FragmentForumTopicPostsList postsList, FragmentForumTopicPostsList.PostsActionListener listener) {
        return new TopicPostsClickListener(postsList, listener);
    }

    @Override
    public final void onClick(View v) {
        FragmentForumTopicPostsList.onPostsClick(postsList, listener);
    }
}
