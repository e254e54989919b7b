/*
 * Success handler for a forum topic report. It ignores the emitted value, removes the progress
 * subscription and removes topicId from the service's pendingTopicRequests. It then posts a
 * ForumTopicReportResult for the topic with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class ForumTopicSuccess implements Action1<Object> {
  private final ItemFollowService service;
  private final SubscriptionHolder progress;
  private final String topicId;

  ForumTopicSuccess(ItemFollowService service, SubscriptionHolder progress, String topicId) {
    this.service = service;
    this.progress = progress;
    this.topicId = topicId;
  }

  @Override public void call(Object ignored) {
    progress.removeFrom(service.getSubscriptions());
    service.pendingTopicRequests.remove(topicId);
    EventBus bus = EventBus.getDefault();
    ForumTopicReportResult.ForumTopicReportResultBuilder builder = ForumTopicReportResult.newBuilder().topicId(topicId);
    builder.error = null;
    bus.post(builder.build());
  }
}
