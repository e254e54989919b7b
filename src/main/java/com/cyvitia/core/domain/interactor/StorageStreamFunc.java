/*
 * Rx function that turns the current EnvironmentRx into a one-item Observable holding a
 * PostsInteractor. It checks settings and the user token, then builds a comment repository backed
 * by a user repository, a comments remote, and a separate reaction repository.
 */
package com.cyvitia.core.domain.interactor;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.NewsCommentsRemoteImpl;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.storage.ActiveAndroidCommentRepository;
import com.cyvitia.core.storage.ActiveAndroidUserRepository;
import com.cyvitia.core.storage.NewsCommentRepositoryImpl;

import rx.Observable;

public final class StorageStreamFunc implements rx.functions.Func1 {
    /**
     * Assigned in the static block at the end of the class, which runs when the class is
     * initialised, before getInstance can return it.
     */
    private static final StorageStreamFunc INSTANCE;

    @Override
    public final Object call(Object environment) {

        JsonAdapter.JsonServerSettings settings = ((EnvironmentRx) environment).getSettings();
        if (settings == null) {
            // No remote can be built without settings, because the media URL comes from them.
            throw new IllegalStateException("Server settings are missing.");
        }

        ((EnvironmentRx) environment).getPreferences();
        // The null cast only selects the type for the static field; no instance is dereferenced.
        String key = ((AppConfig.PrefKeys) null).USER_TOKEN_KEY;
        String variable = AppPrefs.getString(key);
        if (TextUtils.isEmpty(variable)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        } else {
            ActiveAndroidUserRepository userRepository = new ActiveAndroidUserRepository();
            // Comment storage is layered on the user repository it is given.
            NewsCommentRepositoryImpl commentRepository = new NewsCommentRepositoryImpl(userRepository);

            NewsCommentsRemoteImpl remote = new NewsCommentsRemoteImpl(((EnvironmentRx) environment).getApi().mobileApi, Providers.getGson(), variable, settings.urls().media());

            // Passed to PostsInteractor as its third argument.
            ActiveAndroidCommentRepository reactionRepository = new ActiveAndroidCommentRepository();

            // Argument order is comment repository, remote, then reaction repository.
            return Observable.just(new PostsInteractor(commentRepository, remote, reactionRepository));
        }
    }

    private StorageStreamFunc() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    static {
        INSTANCE = new StorageStreamFunc();
    }
}
