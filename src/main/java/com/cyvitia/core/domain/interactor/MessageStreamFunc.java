/*
 * Rx function that turns the current EnvironmentRx into a one-item Observable holding a
 * StreamInteractor. It checks for server settings and a stored user token, then combines five
 * local stores behind LatestRepositoryImpl and pairs them with a StreamRemoteImpl.
 */
package com.cyvitia.core.domain.interactor;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.rest.StreamRemoteImpl;
import com.cyvitia.core.storage.ActiveAndroidNewsRepository;
import com.cyvitia.core.storage.ActiveAndroidPostRepository;
import com.cyvitia.core.storage.CommentaryPostRepository;
import com.cyvitia.core.storage.EventRepository;
import com.cyvitia.core.storage.ForumTopicRepository;
import com.cyvitia.core.storage.LatestRepositoryImpl;

import rx.Observable;

public final class MessageStreamFunc implements rx.functions.Func1 {
    /**
     * Stateless, so one instance is shared through getInstance.
     */
    private static final MessageStreamFunc INSTANCE = new MessageStreamFunc();

    @Override
    public final Object call(Object environment) {

        JsonAdapter.JsonServerSettings settings = ((EnvironmentRx) environment).getSettings();
        // Thrown inside the Rx chain, this surfaces as an onError to subscribers.
        if (settings == null) {
            throw new IllegalStateException("Server settings are missing.");
        }

        ((EnvironmentRx) environment).getPreferences();
        String key = AppConfig.PrefKeys.USER_TOKEN_KEY;
        String variable = AppPrefs.getString(key);
        // An empty token means no signed-in user, reported as HTTP 401 with the
        // INVALID_ACCESS_TOKEN code name.
        if (TextUtils.isEmpty(variable)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        } else {
            // Fresh repository objects are created on every emission; nothing is cached between
            // calls.
            LatestRepositoryImpl storageRepository = new LatestRepositoryImpl(
                    new ActiveAndroidNewsRepository(),
                    new ForumTopicRepository(),
                    new ActiveAndroidPostRepository(),
                    new CommentaryPostRepository(),
                    new EventRepository());

            // The remote receives the environment's mobile API, the shared Gson, the user token
            // and the media base URL from the settings.
            StreamRemoteImpl streamRemote = new StreamRemoteImpl(((EnvironmentRx) environment).getApi().mobileApi,
                    Providers.getGson(), variable, settings.urls().media());

            // StreamInteractor takes the repository first and the remote second, matching its
            // constructor.
            return Observable.just(new com.cyvitia.core.domain.interactor.StreamInteractor(storageRepository, streamRemote));
        }
    }

    private MessageStreamFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }
}
