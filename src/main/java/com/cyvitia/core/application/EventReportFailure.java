/*
 * Error handler for an event post report. It logs the failure, removes the progress subscription
 * from the service's subscriptions and drops postId from pendingEventRequests. It then posts an
 * EventRepostEvent for the event and post, with the error attached, on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

final class EventReportFailure implements Action1<Throwable> {
  private final ItemFollowService service;
  private final String postId;
  private final String eventId;
  private final SubscriptionHolder progress;

  EventReportFailure(ItemFollowService service, String postId, String eventId, SubscriptionHolder progress) {
    this.service = service;
    this.postId = postId;
    this.eventId = eventId;
    this.progress = progress;
  }

  @Override public void call(Throwable error) {
    Logger.logDebugException("NewRepostService", "Failed to report event post for ID " +
            postId + ", event id " + eventId, error);
    progress.removeFrom(service.getSubscriptions());
    service.pendingEventRequests.remove(postId);
    EventBus bus = EventBus.getDefault();
    EventRepostEvent.EventPostReportResultBuilder builder = EventRepostEvent.builder().eventId(eventId).postId(postId);
    // A non-null error is what separates this result from the one EventReportSuccess posts.
    builder.error = error;
    bus.post(builder.build());
  }
}
