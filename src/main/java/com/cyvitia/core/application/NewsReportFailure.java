/*
 * Error handler for a news comment report. It logs the failure, removes the progress subscription
 * from the service and removes commentId from pendingPostRequests. It then posts a
 * NewsCommentReportResult for the news and comment IDs, with the error set, on the default
 * EventBus; NewsReportSuccess posts the same result with a null error.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class NewsReportFailure implements Action1<Throwable> {
  private final ItemFollowService service;
  private final String commentId;
  private final String newsId;
  private final SubscriptionHolder progress;

  /**
   * Takes commentId before newsId, the same order as NewsReportSuccess's constructor. Swapping
   * them would remove the news ID from pendingPostRequests instead of the comment ID.
   */
  NewsReportFailure(ItemFollowService service, String commentId, String newsId, SubscriptionHolder progress) {
    this.service = service;
    this.commentId = commentId;
    this.newsId = newsId;
    this.progress = progress;
  }

  @Override public void call(Throwable error) {
    Logger.logDebugException("NewRepostService", "Failed to report news comment for ID " +
            commentId + ", news id " + newsId, error);
    progress.removeFrom(service.getSubscriptions());
    service.pendingPostRequests.remove(commentId);
    EventBus bus = EventBus.getDefault();
    NewsCommentReportResult.NewsCommentReportResultBuilder builder = NewsCommentReportResult.newBuilder().newsId(newsId).commentId(commentId);
    builder.error = error;
    bus.post(builder.build());
  }
}
