/*
 * Performs a forum post report inside a Callable so that ForumPostFunc can wrap it with
 * Observable.fromCallable. call passes the "forumPost" type to ItemFollowService.reportItem with
 * only topicId and postId filled in, and returns true. Any exception from reportItem becomes the
 * Observable's error.
 */
package com.cyvitia.core.application;

import java.util.concurrent.Callable;

final class ForumPostCallable implements Callable<Object> {
  private final ItemFollowService service;
  private final EnvironmentRx environment;
  private final String topicId;
  private final String postId;

  private ForumPostCallable(ItemFollowService service, EnvironmentRx environment,
                              String topicId, String postId) {
    this.service = service;
    this.environment = environment;
    this.topicId = topicId;
    this.postId = postId;
  }

  public static Callable create(ItemFollowService service, EnvironmentRx environment,
                                String topicId, String postId) {
    return new ForumPostCallable(service, environment, topicId, postId);
  }

  @Override public Object call() throws Exception {
    ItemFollowService.reportItem(environment, "forumPost", null, null, null, null, topicId, postId);
    return true;
  }
}
