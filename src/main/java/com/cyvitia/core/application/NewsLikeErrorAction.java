/*
 * Handles a failed news like or unlike. It logs the error with the article ID and detaches this
 * request's holder from the NewLikeService subscriptions. It then removes the newsLikes entry so
 * isNewsLiked turns false and likeNews accepts the ID again, and posts an ImmutableNewsLikeResult
 * carrying the throwable on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class NewsLikeErrorAction implements Action1<Throwable> {

    private final NewLikeService service;
    private final String newsId;
    private final SubscriptionHolder subscriptions;
    private final boolean like;

    NewsLikeErrorAction(NewLikeService service, String newsId, SubscriptionHolder subscriptions, boolean like) {
        this.service = service;
        this.newsId = newsId;
        this.subscriptions = subscriptions;
        this.like = like;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.logDebugException("NewLikeService", "Failed to like/unlike news article for ID " + newsId, throwable);
        subscriptions.removeFrom(service.getSubscriptions());
        // The entry goes before the event is posted, so handlers see the article as no longer
        // pending.
        service.newsLikes.remove(newsId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableNewsLikeResult.NewsLikeResultBuilder builder = ImmutableNewsLikeResult
                .newBuilder()
                .newsId(newsId);
        builder.error = throwable;
        // isLiked holds the requested state even here; the error field is what marks the failure.
        eventBus.post(builder
                .isLiked(like)
                .build()
        );
    }
}
