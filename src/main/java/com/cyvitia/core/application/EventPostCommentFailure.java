/*
 * Handles the error path of an event post comment report. It logs the error, removes the progress
 * subscription from the service's subscriptions and removes postId from the service's postFollows.
 * It then posts an EventCommentEvent for the event, comment and post IDs, with the error attached,
 * on the default EventBus.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public final class EventPostCommentFailure implements Action1<Throwable> {
  private final ItemFollowService service;
  private final String postId;
  private final String commentId;
  private final String eventId;
  private final SubscriptionHolder progress;

  public EventPostCommentFailure(ItemFollowService service, String postId, String commentId, String eventId, SubscriptionHolder progress) {
    this.service = service;
    this.postId = postId;
    this.commentId = commentId;
    this.eventId = eventId;
    this.progress = progress;
  }

  @Override public void call(Throwable error) {
    Logger.logDebugException("NewRepostService", "Failed to report event post comment for ID " + postId +
            ", post id: " + commentId + ", event id " + eventId, error);
    progress.removeFrom(service.getSubscriptions());
    service.postFollows.remove(postId);
    EventBus bus = EventBus.getDefault();
    EventCommentEvent.EventPostCommentReportResultBuilder builder = EventCommentEvent.builder().eventId(eventId).commentId(commentId)
            .postId(postId);
    // A non-null error marks the event as a failure; EventPostCommentSuccess builds the same event
    // with a null error.
    builder.error = error;
    bus.post(builder.build());
  }
}
