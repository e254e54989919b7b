/*
 * Casts the emitted environment to EnvironmentRx and turns it into a lazily run Observable built
 * from NewsCommentCallable. The report is therefore sent with the "newsComment" type for the
 * captured content and enquiry IDs.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

final class NewsFunc implements Func1<Object, Observable<Object>> {
  private final ItemFollowService service;
  private final String contentId;
  private final String enquiryId;

  NewsFunc(ItemFollowService service, String contentId, String enquiryId) {
    this.service = service;
    this.contentId = contentId;
    this.enquiryId = enquiryId;
  }

  @Override public Observable<Object> call(Object environment) {
    return Observable.fromCallable(NewsCommentCallable.create(service, (EnvironmentRx) environment, contentId, enquiryId));
  }
}
