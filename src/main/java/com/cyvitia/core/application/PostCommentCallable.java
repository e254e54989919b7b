/*
 * Runs a post comment report inside a Callable for Observable.fromCallable. call passes the
 * "postComment" type to ItemFollowService.reportItem with contentId and enquiryId in the third and
 * fourth positions, commentId in the sixth and the others null, then returns true. An exception
 * from reportItem becomes the Observable's error.
 */
package com.cyvitia.core.application;

import java.util.concurrent.Callable;

final class PostCommentCallable implements Callable<Object> {
  private final ItemFollowService service;
  private final EnvironmentRx environment;
  private final String contentId;
  private final String enquiryId;
  private final String commentId;

  private PostCommentCallable(ItemFollowService service, EnvironmentRx environment,
                              String contentId, String enquiryId, String commentId) {
    this.service = service;
    this.environment = environment;
    this.contentId = contentId;
    this.enquiryId = enquiryId;
    this.commentId = commentId;
  }

  public static Callable create(ItemFollowService service, EnvironmentRx environment,
                                String contentId, String enquiryId, String commentId) {
    return new PostCommentCallable(service, environment, contentId, enquiryId, commentId);
  }

  @Override public Object call() throws Exception {
    ItemFollowService.reportItem(environment, "postComment", contentId, enquiryId, null, commentId, null, null);
    return true;
  }
}
