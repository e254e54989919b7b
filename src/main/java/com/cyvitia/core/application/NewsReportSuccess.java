/*
 * Success handler for a news comment report. It ignores the emitted value, removes the progress
 * subscription and removes commentId from pendingPostRequests. It then posts a
 * NewsCommentReportResult for the news and comment IDs with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class NewsReportSuccess implements Action1<Object> {
  private final ItemFollowService service;
  private final SubscriptionHolder progress;
  private final String newsId;
  private final String commentId;

  NewsReportSuccess(ItemFollowService service, SubscriptionHolder progress, String commentId, String newsId) {
    this.service = service;
    this.progress = progress;
    this.newsId = newsId;
    this.commentId = commentId;
  }

  @Override public void call(Object ignored) {
    progress.removeFrom(service.getSubscriptions());
    service.pendingPostRequests.remove(commentId);
    EventBus bus = EventBus.getDefault();
    NewsCommentReportResult.NewsCommentReportResultBuilder builder = NewsCommentReportResult.newBuilder().newsId(newsId).commentId(commentId);
    builder.error = null;
    bus.post(builder.build());
  }
}
