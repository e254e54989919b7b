/*
 * Entry point that maps the current environment to an Observable of FeedInteractor.
 */
package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.application.EnvironmentRx;

import rx.Observable;

public final class StreamLoader {

    public static Observable<FeedInteractor> observeStreams() {
         // flatMap runs LocalStreamFunc on each environment emission, so each one builds a fresh
         // interactor.
         return EnvironmentRx.getCurrent().flatMap(LocalStreamFunc.getInstance());
    }
}
