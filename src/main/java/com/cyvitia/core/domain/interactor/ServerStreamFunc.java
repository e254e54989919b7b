/*
 * Rx function that turns the current EnvironmentRx into a one-item Observable holding a
 * MainActivityInteractor. After checking settings and the user token, it builds notification and
 * chat remotes and hands them, with the stored Context and the environment's preferences, to the
 * interactor.
 */
package com.cyvitia.core.domain.interactor;

import android.content.Context;
import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.ChatRemoteImpl;
import com.cyvitia.core.rest.NotificationRemoteImpl;
import com.cyvitia.core.rest.ServerErrors;

import rx.Observable;

public final class ServerStreamFunc implements rx.functions.Func1 {
    /**
     * Captured at construction and passed to each interactor created; unlike the other stream
     * functions, this one is not a singleton.
     */
    private final Context context;

    @Override
    public final Object call(Object environment) {
        Context context = this.context;
        JsonAdapter.JsonServerSettings settings = ((EnvironmentRx) environment).getSettings();
        if (settings == null) {
            // Settings are checked before the token, so missing settings win over a missing token.
            throw new IllegalStateException("Server settings are missing.");
        }

        ((EnvironmentRx) environment).getPreferences();
        String key = AppConfig.PrefKeys.USER_TOKEN_KEY;
        String variable = AppPrefs.getString(key);
        if (TextUtils.isEmpty(variable)) {
            // A missing or empty token fails the stream with an HTTP 401 INVALID_ACCESS_TOKEN
            // error.
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        } else {
            // Both remotes get the same API, Gson, token and media URL; only the client class
            // differs.
            NotificationRemoteImpl notificationRemote = new NotificationRemoteImpl(((EnvironmentRx) environment).getApi().mobileApi, Providers.getGson(), variable, settings.urls().media());

            ChatRemoteImpl chatRemote = new ChatRemoteImpl(((EnvironmentRx) environment).getApi().mobileApi, Providers.getGson(), variable, settings.urls().media());

            // getPreferences is fetched again here because the earlier call's result was not kept.
            return Observable.just(new MainActivityInteractor(context, ((EnvironmentRx) environment).getPreferences(), notificationRemote, chatRemote));
        }
    }

    public ServerStreamFunc(Context context) {
        this.context = context;
    }
}
