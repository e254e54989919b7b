/*
 * Runs a news post report inside a Callable for Observable.fromCallable. call passes the "post"
 * type to ItemFollowService.reportItem with contentId and enquiryId in the third and fourth
 * positions, where NewsCommentCallable uses the fifth and sixth, and returns true. Exceptions
 * become the Observable's error.
 */
package com.cyvitia.core.application;

import java.util.concurrent.Callable;

final class NewsPostCallable implements Callable<Object> {
  private final ItemFollowService service;
  private final EnvironmentRx environment;
  private final String contentId;
  private final String enquiryId;

  private NewsPostCallable(ItemFollowService service, EnvironmentRx environment, String contentId, String enquiryId) {
    this.service = service;
    this.environment = environment;
    this.contentId = contentId;
    this.enquiryId = enquiryId;
  }

  public static Callable create(ItemFollowService service, EnvironmentRx environment, String contentId, String enquiryId) {
    return new NewsPostCallable(service, environment, contentId, enquiryId);
  }

  @Override public Object call() throws Exception {
    ItemFollowService.reportItem(environment, "post", contentId, enquiryId, null, null, null, null);
    return true;
  }
}
