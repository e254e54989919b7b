/*
 * Handles a completed forum topic like or unlike. It detaches the holder from the NewLikeService
 * composite and removes the topic's forumTopicLikes entry. It then posts an
 * ImmutableForumTopicLikeResult with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class ForumTopicLikeSuccessAction implements Action1<Boolean> {

    private final NewLikeService service;
    private final SubscriptionHolder subscriptions;
    private final String topicId;
    private final boolean like;

    ForumTopicLikeSuccessAction(NewLikeService service, SubscriptionHolder subscriptions, String topicId, boolean like) {
        this.service = service;
        this.subscriptions = subscriptions;
        this.topicId = topicId;
        this.like = like;
    }

    /**
     * The emitted value is ignored; the callable only returns true, so arrival here means success.
     */
    @Override
    public void call(Boolean aBoolean) {
        subscriptions.removeFrom(service.getSubscriptions());
        service.forumTopicLikes.remove(topicId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableForumTopicLikeResult.ForumTopicLikeResultBuilder builder = ImmutableForumTopicLikeResult
                .newBuilder()
                .topicId(topicId);
        // A null error is what separates this event from the one ForumTopicLikeErrorAction posts.
        builder.error = null;
        eventBus.post(builder
                .isLiked(like)
                .build()
        );
    }
}
