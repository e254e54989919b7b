/*
 * Handles a finished commentary like or unlike. It detaches this request's holder from the
 * NewLikeService composite and removes the commentaryLikes entry. It then posts an
 * ImmutableEventCommentaryLikeResult with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public final class CommentaryLikeSuccessAction implements Action1<Boolean> {

    private final NewLikeService service;
    private final SubscriptionHolder subscriptions;
    private final String commentaryId;
    private final String eventId;
    private final boolean like;

    public CommentaryLikeSuccessAction(NewLikeService service, SubscriptionHolder subscriptions, String commentaryId, String eventId, boolean like) {
        this.service = service;
        this.subscriptions = subscriptions;
        this.commentaryId = commentaryId;
        this.eventId = eventId;
        this.like = like;
    }

    /**
     * The emitted Boolean is ignored: the callable only ever returns true, so reaching this action
     * is itself the success signal.
     */
    @Override
    public void call(Boolean aBoolean) {
        subscriptions.removeFrom(service.getSubscriptions());
        service.commentaryLikes.remove(commentaryId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableEventCommentaryLikeResult.EventCommentaryLikeResultBuilder builder = ImmutableEventCommentaryLikeResult
                .newBuilder()
                .eventId(eventId)
                .commentaryId(commentaryId)
                .isLiked(like);
        // The error is set to null explicitly, making this event the success counterpart of the
        // one CommentaryLikeErrorAction posts with the Throwable.
        builder.error = null;
        eventBus.post(builder.build());
    }
}
