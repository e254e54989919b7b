/*
 * Success handler for a forum post report. It ignores the emitted value, removes the progress
 * subscription and removes postId from the service's topicFollows. It then posts a
 * ForumPostReportResult with the topic and post IDs and a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public final class ForumPostSuccess implements Action1<Object> {
  private final ItemFollowService service;
  private final SubscriptionHolder progress;
  private final String postId;
  private final String topicId;

  public ForumPostSuccess(ItemFollowService service, SubscriptionHolder progress, String postId, String topicId) {
    this.service = service;
    this.progress = progress;
    this.postId = postId;
    this.topicId = topicId;
  }

  @Override public void call(Object ignored) {
    progress.removeFrom(service.getSubscriptions());
    service.topicFollows.remove(postId);
    EventBus bus = EventBus.getDefault();
    ForumPostReportResult.ForumPostReportResultBuilder builder = ForumPostReportResult.newBuilder().topicId(topicId).postId(postId);
    builder.error = null;
    bus.post(builder.build());
  }
}
