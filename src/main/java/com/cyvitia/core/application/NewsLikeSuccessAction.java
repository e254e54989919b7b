/*
 * Handles a completed news like or unlike. It detaches the holder from the NewLikeService
 * composite and removes the newsLikes entry, so isNewsLiked becomes false. It then posts an
 * ImmutableNewsLikeResult with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class NewsLikeSuccessAction implements Action1<Boolean> {

    private final NewLikeService service;
    private final SubscriptionHolder subscriptions;
    private final String newsId;
    private final boolean like;

    NewsLikeSuccessAction(NewLikeService service, SubscriptionHolder subscriptions, String newsId, boolean like) {
        this.service = service;
        this.subscriptions = subscriptions;
        this.newsId = newsId;
        this.like = like;
    }

    /**
     * The Boolean is ignored because the callable returns true on every non-throwing path.
     */
    @Override
    public void call(Boolean aBoolean) {
        subscriptions.removeFrom(service.getSubscriptions());
        service.newsLikes.remove(newsId);

        EventBus eventBus = EventBus.getDefault();
        ImmutableNewsLikeResult.NewsLikeResultBuilder builder = ImmutableNewsLikeResult
                .newBuilder()
                .newsId(newsId);
        // A null error is what lets listeners tell this event from the failure one.
        builder.error = null;
        eventBus.post(builder
                .isLiked(like)
                .build()
        );
    }
}
