package com.cyvitia.core.presentation.ui.activities.latest.view;

/**
 * The screen that hosts the latest stream: opens what a tapped stream item points to.
 */
public interface LatestView {

    void openNews(String articleId);

    void openNewsFeatured(String articleId);

    void showForumTopic(String topicId);

    void showFixturePost(String fixtureId, String postId);

    void showCommentary(String fixtureId, String commentaryId);

    void showEventById(String fixtureId);
}
