/*
 * Success callback for initialisation. It takes the emitted EnvironmentRx as the Environment's
 * settings loader, marks the Environment INITIALISED and posts the new state on the default
 * EventBus. It then starts a token check that runs TokenCheck on the io scheduler and delivers on
 * the main thread. That check clears environment.subscription through ClearSubscription when it
 * emits, or through ClearSubscriptionError when it fails.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.fragment.FragmentUtils;

import rx.Observable;

final class InitialiseAction implements rx.functions.Action1<Object>
{

    private final Environment environment;
    private final Context context;

    @Override
    public void call(Object obj)
    {
        EnvironmentRx environmentrx = (EnvironmentRx)obj;
        environment.settingsLoader = environmentrx;
        // The initialisation subscription has finished here; the same field is reused below to
        // hold the token-check subscription.
        environment.subscription = null;
        FragmentUtils.TempBundleCache.reset();
        environment.initialisationState = Environment.INITIALISATION_STATE.INITIALISED;
        Environment.StateChanged stateChanged = new Environment.StateChanged();
        stateChanged.state = environment.initialisationState;
        org.greenrobot.eventbus.EventBus.getDefault().post(stateChanged);

        environmentrx.getPreferences();
        String s = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
        // Queued work is triggered only when a stored user token exists. An empty or missing token
        // skips it, and TokenCheck then makes no server call and just emits.
        if(!TextUtils.isEmpty(s))
            Environment.triggerPendingQueue(context);

        environment.subscription = Observable.create(new TokenCheck(environment, context, environmentrx, s))
                                 .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ClearSubscription(environment), new ClearSubscriptionError(environment));
    }

    InitialiseAction(Environment environment, Context context1)
    {
        this.environment = environment;
        context = context1;
    }
}
