/*
 * Likes or unlikes one forum topic as a blocking Callable that throws on failure. It checks the
 * stored token and settings, then sends likeItem or unlikeItem with type "topic" and only the
 * topic ID filled in. It writes the flag to a ForumTopicRepository, and then refreshes the like,
 * share and reply counts from the forum topic meta. ForumTopicLikeMapper creates it and wraps it
 * in Observable.fromCallable.
 */
package com.cyvitia.core.application;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.domain.repository.ContactRepository;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.storage.ForumTopicRepository;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.concurrent.Callable;

final class ForumTopicLikeCallable implements Callable<Boolean> {

    private final EnvironmentRx settings;
    private final boolean like;
    private final String topicId;

    private ForumTopicLikeCallable(EnvironmentRx settings, boolean like, String topicId) {
        this.settings = settings;
        this.like = like;
        this.topicId = topicId;
    }

    static Callable<Boolean> create(EnvironmentRx settings, boolean like, String topicId) {
        return new ForumTopicLikeCallable(settings, like, topicId);
    }

    @Override
    public Boolean call() throws Exception {
        final String token = settings.getPreferences()
                .getStringOrNull(AppConfig.PrefKeys.USER_TOKEN_KEY);

        // Missing or empty token: a 401 HttpRemoteException with the INVALID_ACCESS_TOKEN name is
        // thrown before any request.
        if (TextUtils.isEmpty(token)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        }

        if (null == settings.getSettings()) {
            throw new IllegalArgumentException("Settings haven't been initialised");
        }

        MobileApi api = settings.getApi().mobileApi;

        // Unlike the post callables, the topic ID goes in the sixth argument and the third to
        // fifth are null; execute() blocks the calling thread.
        retrofit2.Response response = (like
                ? api.likeItem (token, "topic", null, null, null, topicId)
                : api.unlikeItem (token, "topic", null, null, null, topicId)
        ).execute();

        NetUtils.checkResponse(response);

        ContactRepository repository = new ForumTopicRepository();

        // Reached only when checkResponse has returned for the like request, so the stored flag
        // never runs ahead of the server.
        repository.updateFlag(topicId, like);

        // The meta call is best effort; any Throwable, such as a null body, is logged and ignored,
        // and the third count stored is numberOfReplies rather than a comment count.
        try {
            retrofit2.Response<JsonAdapter.JsonForumTopicMeta> metaResponse = api.getForumTopicMeta(topicId, token).execute();

            NetUtils.checkResponse(metaResponse);

            JsonAdapter.JsonForumTopicMeta newMeta = metaResponse.body();

            repository.updateSchedule(topicId, newMeta.numberOfLikes(), newMeta.numberOfShares(), newMeta.numberOfReplies());
        } catch (Throwable th) {
            Logger.logDebugException("NewLikeService", "Failed to download forum topic meta", th);
        }

        // Returns true on every path that does not throw.
        return true;
    }
}
