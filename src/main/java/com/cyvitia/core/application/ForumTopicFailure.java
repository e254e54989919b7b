/*
 * Error handler for a forum topic report. It logs the failure, removes the progress subscription
 * from the service and removes topicId from pendingTopicRequests. It then posts a
 * ForumTopicReportResult for the topic with the error set on the default EventBus, which lets
 * subscribers tell it apart from the null-error result that ForumTopicSuccess posts.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class ForumTopicFailure implements Action1<Throwable> {
  private final ItemFollowService service;
  private final String topicId;
  private final SubscriptionHolder progress;

  ForumTopicFailure(ItemFollowService service, String topicId,
                    SubscriptionHolder progress) {
    this.service = service;
    this.topicId = topicId;
    this.progress = progress;
  }

  @Override public void call(Throwable error) {
    Logger.logDebugException("NewRepostService", "Failed to report forum topic for ID " + topicId, error);
    progress.removeFrom(service.getSubscriptions());
    service.pendingTopicRequests.remove(topicId);
    EventBus bus = EventBus.getDefault();
    ForumTopicReportResult.ForumTopicReportResultBuilder builder = ForumTopicReportResult.newBuilder().topicId(topicId);
    builder.error = error;
    bus.post(builder.build());
  }
}
