/*
 * Rx function that turns the current EnvironmentRx into a one-item Observable holding a
 * FeedInteractor. It needs server settings and a stored user token, and it wires a news repository
 * to a remote built from the environment's API, the shared Gson, the token and the media URL.
 */
package com.cyvitia.core.domain.interactor;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.NewsRemoteImpl;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.storage.ActiveAndroidNewsRepository;
import com.cyvitia.core.application.EnvironmentRx;

import rx.Observable;

final class LocalStreamFunc implements rx.functions.Func1 {
    /**
     * One stateless instance is shared through getInstance.
     */
    private static final LocalStreamFunc INSTANCE = new LocalStreamFunc();

    @Override
    public final Object call(Object environment) {

        JsonAdapter.JsonServerSettings settings = ((EnvironmentRx) environment).getSettings();
        // Missing settings fail the stream with an IllegalStateException before any token check.
        if (settings == null) {
            throw new IllegalStateException("Server settings are missing.");
        }

        ((EnvironmentRx) environment).getPreferences();
        // Reading a static field through a null-typed expression does not dereference it, so this
        // is AppConfig.PrefKeys.USER_TOKEN_KEY.
        String key = ((AppConfig.PrefKeys) null).USER_TOKEN_KEY;
        String variable = AppPrefs.getString(key);
        // A missing or empty token fails with an HTTP 401 error carrying the INVALID_ACCESS_TOKEN
        // code name.
        if (TextUtils.isEmpty(variable)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        } else {
            ActiveAndroidNewsRepository newsRepository = new ActiveAndroidNewsRepository();

            NewsRemoteImpl remote = new NewsRemoteImpl(((EnvironmentRx) environment).getApi().mobileApi, Providers.getGson(), variable, settings.urls().media());
            // Wrapping in Observable.just lets StreamLoader feed this function to flatMap.
            return Observable.just(new FeedInteractor(newsRepository, remote));
        }
    }

    private LocalStreamFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }
}
