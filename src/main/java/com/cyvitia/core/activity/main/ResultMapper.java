/*
 * Shared RxJava Func1 that casts its input to MainActivityInteractor and returns
 * MainActivityBase.mapResult of it. Input of any other type throws ClassCastException.
 */
package com.cyvitia.core.activity.main;

import com.cyvitia.core.domain.interactor.MainActivityInteractor;

import rx.functions.Func1;

final class ResultMapper implements Func1 {
    private static final ResultMapper instance = new ResultMapper();

    private ResultMapper() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public final Object call(Object mainActivityInteractor) {
        return MainActivityBase.mapResult((MainActivityInteractor) mainActivityInteractor);
    }
}
