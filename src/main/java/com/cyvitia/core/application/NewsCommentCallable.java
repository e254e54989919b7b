/*
 * Runs a news comment report inside a Callable for Observable.fromCallable. call passes the
 * "newsComment" type to ItemFollowService.reportItem with contentId and enquiryId in the fifth and
 * sixth argument positions and the rest null, then returns true. Exceptions become the
 * Observable's error.
 */
package com.cyvitia.core.application;

import java.util.concurrent.Callable;

final class NewsCommentCallable implements Callable<Object> {
  private final ItemFollowService service;
  private final EnvironmentRx environment;
  private final String contentId;
  private final String enquiryId;

  private NewsCommentCallable(ItemFollowService service, EnvironmentRx environment, String contentId, String enquiryId) {
    this.service = service;
    this.environment = environment;
    this.contentId = contentId;
    this.enquiryId = enquiryId;
  }

  public static Callable create(ItemFollowService service, EnvironmentRx environment, String contentId, String enquiryId) {
    return new NewsCommentCallable(service, environment, contentId, enquiryId);
  }

  @Override public Object call() throws Exception {
    ItemFollowService.reportItem(environment, "newsComment", null, null, contentId, enquiryId, null, null);
    return true;
  }
}
