/*
 * Likes or unlikes one news article as a blocking Callable that reports failure by throwing. It
 * checks the stored token and settings, sends likeItem or unlikeItem with type "news", and stores
 * the new flag in an ActiveAndroidNewsRepository. It then fetches the news meta to update the
 * like, share and comment counts. NewsLikeMapper creates it through create and defers it with
 * Observable.fromCallable.
 */
package com.cyvitia.core.application;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.domain.repository.MessageRepository;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.storage.ActiveAndroidNewsRepository;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.concurrent.Callable;

final class NewsLikeCallable implements Callable<Boolean> {

    private final EnvironmentRx settings;
    private final boolean like;
    private final String newsId;

    private NewsLikeCallable(EnvironmentRx settings, boolean like, String newsId) {
        this.settings = settings;
        this.like = like;
        this.newsId = newsId;
    }

    static Callable<Boolean> create(EnvironmentRx settings, boolean like, String newsId) {
        return new NewsLikeCallable(settings, like, newsId);
    }

    @Override
    public Boolean call() throws Exception {
        final String token = settings.getPreferences().getStringOrNull(AppConfig.PrefKeys.USER_TOKEN_KEY);

        // An absent token stops the call with a 401 HttpRemoteException named
        // INVALID_ACCESS_TOKEN, before any request or storage.
        if (TextUtils.isEmpty(token)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        }

        if (null == settings.getSettings()) {
            throw new IllegalArgumentException("Settings haven't been initialised");
        }

        MobileApi api = settings.getApi().mobileApi;

        // For news, only the fifth argument, the article ID, is filled; the event, post and topic
        // slots are null, and execute() blocks the calling thread.
        retrofit2.Response response = (like
                ? api.likeItem(token, "news", null, null, newsId, null)
                : api.unlikeItem(token, "news", null, null, newsId, null)
        ).execute();

        NetUtils.checkResponse(response);

        MessageRepository repository = new ActiveAndroidNewsRepository();

        // Runs only once checkResponse has returned for the like request, so the stored flag
        // follows what the server accepted.
        repository.updateFlag(newsId, like);

        // The counts refresh is best effort: any Throwable, such as a null body from a failed meta
        // response, is logged and the call still succeeds.
        try {
            retrofit2.Response<JsonAdapter.JsonMeta> metaResponse = api.getNewsMeta(newsId, token).execute();

            NetUtils.checkResponse(metaResponse);

            JsonAdapter.JsonMeta newMeta = metaResponse.body();

            repository.updateSchedule(newsId, newMeta.numberOfLikes(), newMeta.numberOfShares(), newMeta.numberOfComments());
        } catch (Throwable th) {
            Logger.logDebugException("NewLikeService", "Failed to download news article meta", th);
        }

        // Always true when the method returns normally; failures are thrown instead.
        return true;
    }
}
