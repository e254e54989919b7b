/*
 * Maps the emitted environment, which must be an EnvironmentRx, to an Observable that runs the
 * post comment report lazily through PostCommentCallable for the captured content, enquiry and
 * comment IDs. A new report is therefore made for each emitted environment.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

public final class PostCommentFunc implements Func1<Object, Observable<Object>> {
  private final ItemFollowService service;
  private final String contentId;
  private final String enquiryId;
  private final String commentId;

  public PostCommentFunc(ItemFollowService service, String contentId, String enquiryId, String commentId) {
    this.service = service;
    this.contentId = contentId;
    this.enquiryId = enquiryId;
    this.commentId = commentId;
  }

  @Override public Observable<Object> call(Object environment) {
    return Observable.fromCallable(PostCommentCallable.create(service, (EnvironmentRx) environment, contentId, enquiryId, commentId));
  }
}
