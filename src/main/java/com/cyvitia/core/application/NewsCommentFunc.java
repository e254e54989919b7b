/*
 * Casts the emitted environment to EnvironmentRx and turns it into a lazily run Observable. The
 * Callable it builds is NewsPostCallable, so the report is sent with the "post" type for the
 * captured IDs.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

final class NewsCommentFunc implements Func1<Object, Observable<Object>> {
  private final ItemFollowService service;
  private final String contentId;
  private final String enquiryId;

  NewsCommentFunc(ItemFollowService service, String contentId, String enquiryId) {
    this.service = service;
    this.contentId = contentId;
    this.enquiryId = enquiryId;
  }

  @Override public Observable<Object> call(Object environment) {
    return Observable.fromCallable(NewsPostCallable.create(service, (EnvironmentRx) environment, contentId, enquiryId));
  }
}
