/*
 * Likes or unlikes one commentary post as a blocking Callable that signals failure only by
 * throwing. It reads the user token and checks that settings exist. It then sends likeItem or
 * unlikeItem with item type "post", stores the new flag through a CommentaryPostRepository, and
 * finally refetches the post meta to store fresh counts. CommentaryLikeMapper wraps each instance,
 * built only through create, in Observable.fromCallable, so the work runs when the chain is
 * subscribed.
 */
package com.cyvitia.core.application;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.domain.repository.ProfileRepository;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.storage.CommentaryPostRepository;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.concurrent.Callable;

final class CommentaryLikeCallable implements Callable<Boolean> {

    private final EnvironmentRx settings;
    private final boolean like;
    private final String eventId;
    private final String commentaryId;

    private CommentaryLikeCallable(EnvironmentRx settings, boolean like, String eventId, String commentaryId) {
        this.settings = settings;
        this.like = like;
        this.eventId = eventId;
        this.commentaryId = commentaryId;
    }

    static Callable<Boolean> create(EnvironmentRx settings, boolean like, String eventId, String commentaryId) {
        return new CommentaryLikeCallable(settings, like, eventId, commentaryId);
    }

    @Override
    public Boolean call() throws Exception {
        final String token = settings.getPreferences().getStringOrNull(AppConfig.PrefKeys.USER_TOKEN_KEY);

        // A null or empty token fails before any network call with a 401 HttpRemoteException
        // carrying the INVALID_ACCESS_TOKEN name, which reaches CommentaryLikeErrorAction as the
        // Rx error.
        if (TextUtils.isEmpty(token)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        }

        if (null == settings.getSettings()) {
            throw new IllegalArgumentException("Settings haven't been initialised");
        }

        MobileApi api = settings.getApi().mobileApi;

        // execute() runs the request synchronously on the calling thread; the event and commentary
        // IDs fill the third and fourth arguments and the last two stay null.
        retrofit2.Response response = (like
                ? api.likeItem(token, "post", eventId, commentaryId, null, null)
                : api.unlikeItem(token, "post", eventId, commentaryId, null, null)
        ).execute();

        NetUtils.checkResponse(response);

        ProfileRepository repository = new CommentaryPostRepository();

        // The local flag is written only after checkResponse has returned, so a call that ends
        // inside it leaves stored data untouched.
        repository.updateFlag(commentaryId, like);

        // The meta refresh is best effort: any Throwable here, including a null body from a failed
        // response, is only logged, because the like itself has already gone through.
        try {
            retrofit2.Response<JsonAdapter.JsonMeta> metaResponse = api.getPostMeta(eventId, commentaryId, token).execute();

            NetUtils.checkResponse(metaResponse);

            JsonAdapter.JsonMeta newMeta = metaResponse.body();

            repository.updateSchedule(commentaryId, newMeta.numberOfLikes(), newMeta.numberOfShares(), newMeta.numberOfComments());
        } catch (Throwable th) {
            Logger.logDebugException("NewLikeService", "Failed to download commentary meta", th);
        }

        // Errors leave as exceptions, so a normal return is always true.
        return true;
    }
}
