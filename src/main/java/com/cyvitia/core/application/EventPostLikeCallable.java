/*
 * Likes or unlikes one event post as a blocking Callable, with exceptions as its only failure
 * signal. The steps run in a fixed order: check the stored token and settings, send likeItem or
 * unlikeItem with type "post", then set the flag in an ActiveAndroidPostRepository. Last, it
 * fetches the post meta and stores the like, share and comment counts. EventPostLikeMapper builds
 * it through create and runs it via Observable.fromCallable on the io scheduler chosen by
 * NewLikeService.
 */
package com.cyvitia.core.application;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.domain.repository.TagRepository;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.retrofit.api.MobileApi;
import com.cyvitia.core.storage.ActiveAndroidPostRepository;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.concurrent.Callable;

final class EventPostLikeCallable implements Callable<Boolean> {

    private final EnvironmentRx settings;
    private final boolean like;
    private final String eventId;
    private final String postId;

    private EventPostLikeCallable(EnvironmentRx settings, boolean like, String eventId, String postId) {
        this.settings = settings;
        this.like = like;
        this.eventId = eventId;
        this.postId = postId;
    }

    static Callable<Boolean> create(EnvironmentRx settings, boolean like, String eventId, String postId) {
        return new EventPostLikeCallable(settings, like, eventId, postId);
    }

    @Override
    public Boolean call() throws Exception {
        final String token = settings.getPreferences().getStringOrNull(AppConfig.PrefKeys.USER_TOKEN_KEY);

        // Without a token the call fails at once with a 401 HttpRemoteException named
        // INVALID_ACCESS_TOKEN; nothing is sent and nothing is stored.
        if (TextUtils.isEmpty(token)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        }

        if (null == settings.getSettings()) {
            throw new IllegalArgumentException("Settings haven't been initialised");
        }

        MobileApi api = settings.getApi().mobileApi;

        // The request blocks until the server answers; eventId and postId take the third and
        // fourth slots, and the final two arguments are null.
        retrofit2.Response response = (like
                ? api.likeItem(token, "post", eventId, postId, null, null)
                : api.unlikeItem(token, "post", eventId, postId, null, null)
        ).execute();

        NetUtils.checkResponse(response);

        TagRepository repository = new ActiveAndroidPostRepository();

        // The flag is stored only once checkResponse has returned for the like request, never
        // before.
        repository.updateFlag(postId, like);

        // A failure anywhere in the meta refresh, including a null body or a rejected response, is
        // caught and logged so the earlier flag change still counts as success.
        try {
            retrofit2.Response<JsonAdapter.JsonMeta> metaResponse = api.getPostMeta(eventId, postId, token).execute();

            NetUtils.checkResponse(metaResponse);

            JsonAdapter.JsonMeta newMeta = metaResponse.body();

            repository.updateSchedule(postId, newMeta.numberOfLikes(), newMeta.numberOfShares(), newMeta.numberOfComments());
        } catch (Throwable th) {
            Logger.logDebugException("NewLikeService", "Failed to download post meta", th);
        }

        // A normal return is always true; every failure path throws instead.
        return true;
    }
}
