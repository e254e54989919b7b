/*
 * Handles a failed commentary like or unlike on the thread the chain delivers to. It logs the
 * error, detaches this request's holder from the NewLikeService composite, and clears the
 * commentaryLikes entry so the ID can be requested again. It then posts an
 * ImmutableEventCommentaryLikeResult with the error attached on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public final class CommentaryLikeErrorAction implements Action1<Throwable> {

    private final NewLikeService service;
    private final String commentaryId;
    private final SubscriptionHolder subscriptions;
    private final String eventId;
    private final boolean like;

    public CommentaryLikeErrorAction(NewLikeService service, String commentaryId, SubscriptionHolder subscriptions, String eventId, boolean like) {
        this.service = service;
        this.commentaryId = commentaryId;
        this.subscriptions = subscriptions;
        this.eventId = eventId;
        this.like = like;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logDebugException("NewLikeService", "Failed to like/unlike commentary post for ID " + commentaryId, throwable);
        subscriptions.removeFrom(service.getSubscriptions());
        // The pending entry is dropped before the event is posted, so any handler reacting to the
        // event finds no request outstanding for this ID.
        service.commentaryLikes.remove(commentaryId);

        EventBus eventBus = EventBus.getDefault();
        // isLiked carries the state that was requested, not one the server confirmed; listeners
        // tell success from failure by the error field.
        ImmutableEventCommentaryLikeResult.EventCommentaryLikeResultBuilder builder = ImmutableEventCommentaryLikeResult
                .newBuilder()
                .eventId(eventId)
                .commentaryId(commentaryId)
                .isLiked(like);
        builder.error = throwable;
        eventBus.post(builder.build());
    }
}
