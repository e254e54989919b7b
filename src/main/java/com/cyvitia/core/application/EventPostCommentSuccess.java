/*
 * Handles the success path of an event post comment report, mirroring EventPostCommentFailure
 * without the logging. It ignores the emitted value, removes the progress subscription from the
 * service and removes postId from postFollows. It then posts an EventCommentEvent whose null error
 * tells subscribers the report succeeded.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public final class EventPostCommentSuccess implements Action1<Object> {
  private final ItemFollowService service;
  private final SubscriptionHolder progress;
  private final String postId;
  private final String eventId;
  private final String commentId;

  public EventPostCommentSuccess(ItemFollowService service, SubscriptionHolder progress, String postId, String eventId, String commentId) {
    this.service = service;
    this.progress = progress;
    this.postId = postId;
    this.eventId = eventId;
    this.commentId = commentId;
  }

  @Override public void call(Object ignored) {
    progress.removeFrom(service.getSubscriptions());
    service.postFollows.remove(postId);
    EventBus bus = EventBus.getDefault();
    EventCommentEvent.EventPostCommentReportResultBuilder builder = EventCommentEvent.builder().eventId(eventId).commentId(commentId)
            .postId(postId);
    builder.error = null;
    bus.post(builder.build());
  }
}
