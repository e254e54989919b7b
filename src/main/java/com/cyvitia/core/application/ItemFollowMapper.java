/*
 * Maps the current EnvironmentRx to a one-item Observable of String by deferring, through
 * fromCallable, the callable that ForumTopicCallable.create builds from the service, the
 * environment and the topic ID.
 */
package com.cyvitia.core.application;

import rx.Observable;
import rx.functions.Func1;

final class ItemFollowMapper implements Func1<EnvironmentRx, Observable<String>> {

    private final ItemFollowService service;
    private final String topicId;

    ItemFollowMapper(ItemFollowService service, String topicId) {
        this.service = service;
        this.topicId = topicId;
    }

    @Override
    public Observable<String> call(EnvironmentRx callable) {
        return Observable.fromCallable(ForumTopicCallable.create(service, callable, topicId));
    }
}
