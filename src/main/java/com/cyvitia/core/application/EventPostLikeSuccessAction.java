/*
 * Handles a completed event post like or unlike. It detaches this request's holder from the
 * NewLikeService composite and clears the postId entry in eventPostLikes. It then posts an
 * ImmutableEventPostLikeResult with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class EventPostLikeSuccessAction implements Action1<Boolean> {

    private final NewLikeService service;
    private final SubscriptionHolder subscriptions;
    private final String postId;
    private final String eventId;
    private final boolean like;

    EventPostLikeSuccessAction(NewLikeService service, SubscriptionHolder subscriptions, String postId, String eventId, boolean like) {
        this.service = service;
        this.subscriptions = subscriptions;
        this.postId = postId;
        this.eventId = eventId;
        this.like = like;
    }

    /**
     * The Boolean is not read, because the callable returns true on every path that does not
     * throw.
     */
    @Override
    public void call(Boolean aBoolean) {
        subscriptions.removeFrom(service.getSubscriptions());
        // Clearing the entry before the post lets event handlers start a new like for the same
        // post straight away.
        service.eventPostLikes.remove(postId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableEventPostLikeResult.EventPostLikeResultBuilder builder = ImmutableEventPostLikeResult
                .newBuilder()
                .eventId(eventId)
                .postId(postId);
        builder.error = null;
        eventBus.post(builder
                .isLiked(like)
                .build()
        );
    }
}
