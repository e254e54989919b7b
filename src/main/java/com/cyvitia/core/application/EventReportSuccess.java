/*
 * Success handler for an event post report. It ignores the emitted value, removes the progress
 * subscription from the service and drops postId from pendingEventRequests. It then posts an
 * EventRepostEvent for the event and post with a null error on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class EventReportSuccess implements Action1<Object> {
  private final ItemFollowService service;
  private final SubscriptionHolder progress;
  private final String postId;
  private final String eventId;

  EventReportSuccess(ItemFollowService service, SubscriptionHolder progress, String postId, String eventId) {
    this.service = service;
    this.progress = progress;
    this.postId = postId;
    this.eventId = eventId;
  }

  @Override public void call(Object ignored) {
    progress.removeFrom(service.getSubscriptions());
    service.pendingEventRequests.remove(postId);
    EventBus bus = EventBus.getDefault();
    EventRepostEvent.EventPostReportResultBuilder builder = EventRepostEvent.builder().eventId(eventId).postId(postId);
    builder.error = null;
    bus.post(builder.build());
  }
}
