/*
 * Error handler for a forum post report. It logs the failure with the topic and post IDs, removes
 * the progress subscription from the service and removes postId from topicFollows. It then posts a
 * ForumPostReportResult for the topic and post, carrying the error, on the default EventBus;
 * ForumPostSuccess posts the same result with a null error.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public final class ForumPostFailure implements Action1<Throwable> {
  private final ItemFollowService service;
  private final String topicId;
  private final String postId;
  private final SubscriptionHolder progress;

  public ForumPostFailure(ItemFollowService service, String topicId, String postId, SubscriptionHolder progress) {
    this.service = service;
    this.topicId = topicId;
    this.postId = postId;
    this.progress = progress;
  }

  @Override public void call(Throwable error) {
    Logger.logDebugException("NewRepostService", "Failed to report forum topic for ID " + topicId +
            ", post id: " + postId, error);
    progress.removeFrom(service.getSubscriptions());
    service.topicFollows.remove(postId);
    EventBus bus = EventBus.getDefault();
    ForumPostReportResult.ForumPostReportResultBuilder builder = ForumPostReportResult.newBuilder().topicId(topicId).postId(postId);
    builder.error = error;
    bus.post(builder.build());
  }
}
