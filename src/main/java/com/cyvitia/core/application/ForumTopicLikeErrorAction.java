/*
 * Handles a failed forum topic like or unlike. It logs the error and detaches this request's
 * holder from the NewLikeService subscriptions. It then clears forumTopicLikes for the topic ID
 * and posts an ImmutableForumTopicLikeResult on the default EventBus with the throwable attached
 * and no event ID.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class ForumTopicLikeErrorAction implements Action1<Throwable> {

    private final NewLikeService service;
    private final String topicId;
    private final SubscriptionHolder subscriptions;
    private final boolean like;

    ForumTopicLikeErrorAction(NewLikeService service, String topicId, SubscriptionHolder subscriptions, boolean like) {
        this.service = service;
        this.topicId = topicId;
        this.subscriptions = subscriptions;
        this.like = like;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logDebugException("NewLikeService", "Failed to like/unlike forum topic for ID " + topicId, throwable);
        subscriptions.removeFrom(service.getSubscriptions());
        // Removing the entry first means a handler for the event can call likeForumTopic for this
        // topic again without getting false.
        service.forumTopicLikes.remove(topicId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableForumTopicLikeResult.ForumTopicLikeResultBuilder builder = ImmutableForumTopicLikeResult
                .newBuilder()
                .topicId(topicId);
        builder.error = throwable;
        // isLiked repeats the requested state; only the error field tells listeners the request
        // failed.
        eventBus.post(builder
                .isLiked(like)
                .build()
        );
    }
}
