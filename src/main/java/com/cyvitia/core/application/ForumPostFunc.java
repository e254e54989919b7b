/*
 * Maps the emitted environment to an Observable that runs the forum post report lazily through
 * ForumPostCallable. The emitted value must be an EnvironmentRx, or the cast throws
 * ClassCastException.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

public final class ForumPostFunc implements Func1<Object, Observable<Object>> {
  private final ItemFollowService service;
  private final String topicId;
  private final String postId;

  public ForumPostFunc(ItemFollowService service, String topicId, String postId) {
    this.service = service;
    this.topicId = topicId;
    this.postId = postId;
  }

  @Override public Observable<Object> call(Object environment) {
    return Observable.fromCallable(ForumPostCallable.create(service, (EnvironmentRx) environment, topicId, postId));
  }
}
