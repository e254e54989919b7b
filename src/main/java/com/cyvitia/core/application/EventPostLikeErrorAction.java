/*
 * Handles a failed event post like or unlike. It logs the throwable with the post ID and detaches
 * this request's holder from the NewLikeService subscriptions. It also removes the postId entry
 * from eventPostLikes so likeEventPost accepts that ID again. Last, it posts an
 * ImmutableEventPostLikeResult on the default EventBus that carries the throwable.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class EventPostLikeErrorAction implements Action1<Throwable> {

    private final NewLikeService service;
    private final String postId;
    private final SubscriptionHolder subscriptions;
    private final String eventId;
    private final boolean like;

    EventPostLikeErrorAction(NewLikeService service, String postId, SubscriptionHolder subscriptions, String eventId, boolean like) {
        this.service = service;
        this.postId = postId;
        this.subscriptions = subscriptions;
        this.eventId = eventId;
        this.like = like;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logDebugException("NewLikeService", "Failed to like/unlike event post for ID " + postId, throwable);
        subscriptions.removeFrom(service.getSubscriptions());
        // The entry is removed before posting, so a handler that reacts to the event by calling
        // likeEventPost for the same post is not refused.
        service.eventPostLikes.remove(postId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableEventPostLikeResult.EventPostLikeResultBuilder builder = ImmutableEventPostLikeResult
                .newBuilder()
                .eventId(eventId)
                .postId(postId);
        builder.error = throwable;
        // isLiked is the state asked for, so a listener must read error to know whether it took
        // effect.
        eventBus.post(builder
                .isLiked(like)
                .build()
        );
    }
}
