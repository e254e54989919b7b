package com.cyvitia.core.application;

import android.content.Context;

import rx.Observable;

/**
 * Maps the loaded environment to an observable that sets up third-party libraries and then emits
 * the same environment.
 */
final class InitObservableFunc implements rx.functions.Func1<Object, rx.Observable<? extends Object>>
{

    private final Environment environment;
    private final Context context;

    @Override
    public rx.Observable<? extends Object> call(Object obj)
    {
        final Observable observable = Observable.create(new ThirdPartyInit(environment, context, (EnvironmentRx)obj));
        // The returned value of subscribeOn(...) is not kept, so this call leaves the returned observable
        // unchanged.
        observable.subscribeOn(rx.schedulers.Schedulers.io());
        return observable;
    }

    InitObservableFunc(Environment environment, Context context1)
    {
        this.environment = environment;
        context = context1;
    }
}
