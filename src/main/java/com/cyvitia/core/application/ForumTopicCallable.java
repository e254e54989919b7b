/*
 * Runs a forum topic report inside a Callable for Observable.fromCallable. call passes the
 * "forumTopic" type to ItemFollowService.reportItem with only topicId set, and returns true. Any
 * exception from reportItem becomes the Observable's error.
 */
package com.cyvitia.core.application;

import java.util.concurrent.Callable;

final class ForumTopicCallable implements Callable<Object> {
  private final ItemFollowService service;
  private final EnvironmentRx environment;
  private final String topicId;

  private ForumTopicCallable(ItemFollowService service, EnvironmentRx environment, String topicId) {
    this.service = service;
    this.environment = environment;
    this.topicId = topicId;
  }

  public static Callable create(ItemFollowService service, EnvironmentRx environment,
                                String topicId) {
    return new ForumTopicCallable(service, environment, topicId);
  }

  @Override public Object call() throws Exception {
    ItemFollowService.reportItem(environment, "forumTopic", null, null, null, null, topicId, null);
    return true;
  }
}
