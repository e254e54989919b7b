/*
 * Starts follow-style requests for forum topics, news comments, event post comments, forum posts
 * and events, and remembers which ones are pending. Each public method checks a map for its key
 * and returns false if the key is present. Otherwise it subscribes a chain that flatMaps
 * EnvironmentRx.getCurrent() into a per-kind function on Schedulers.io() and delivers to success
 * and failure handlers on the Android main thread, then records the key. The static reportItem
 * performs one blocking report request with the stored user token.
 */
package com.cyvitia.core.application;

import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.SubscriptionHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ItemFollowService {

    /**
     * Maps used as duplicate guards: pendingTopicRequests maps topic ID to itself,
     * pendingPostRequests maps comment ID to news ID, and pendingEventRequests maps event ID to
     * commentary ID.
     */
    final Map<String, String> pendingTopicRequests = new HashMap<>();
    /**
     * topicFollows is keyed by forum post ID with the topic ID as value, and postFollows by post
     * ID with the comment ID as value; being public, outside code can change which IDs block a new
     * request.
     */
    public final Map<String, String> topicFollows = new HashMap<>();
    final Map<String, String> pendingPostRequests = new HashMap<>();
    public final Map<String, String> postFollows = new HashMap<>();
    final Map<String, String> pendingEventRequests = new HashMap<>();

    /**
     * Stays null until the first getSubscriptions call creates it.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = null;

    ItemFollowService() {
    }

    /**
     * Creates the composite on first use and returns the same instance after that; the null check
     * takes no lock.
     */
    final rx.subscriptions.CompositeSubscription getSubscriptions() {
        if (null == subscriptions) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }

        return subscriptions;
    }

    /**
     * Sends one report synchronously on the calling thread, passing type, ID, category, comments,
     * name, email and followAction unchanged to mobileApi.reportItem along with the stored token.
     * A null or empty token throws a 401 HttpRemoteException, and missing settings throw
     * IllegalArgumentException, both before anything is sent; the response then goes to
     * NetUtils.checkResponse.
     */
    static void reportItem(EnvironmentRx settings, final String type, final String id,
                                   final String category, final String comments,
                                   final String name, final String email,
                                   final String followAction) throws Exception {

        final String token = settings.getPreferences().getStringOrNull(AppConfig.PrefKeys.USER_TOKEN_KEY);

        if (TextUtils.isEmpty(token)) {
            throw new HttpRemoteException(401, ServerErrors.ERROR_CODE.INVALID_ACCESS_TOKEN.name());
        }

        if (null == settings.getSettings()) {
            throw new IllegalArgumentException("Settings haven't been initialised");
        }

        retrofit2.Response response = settings.getApi()
                .mobileApi
                .reportItem(token, type, id, category, comments, name, email, followAction)
                .execute();

        NetUtils.checkResponse(response);
    }

    /**
     * Returns false when topicId is already in pendingTopicRequests, and otherwise true once the
     * chain is subscribed and the ID recorded.
     */
    public final boolean followTopic(String topicId) {
        if (pendingTopicRequests.containsKey(topicId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        // The handlers receive this holder before its subscription field is set by this
        // assignment, which lets them detach it later.
        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new ItemFollowMapper(this, topicId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ForumTopicSuccess(this, subscriptions, topicId),
                        new ForumTopicFailure(this, topicId, subscriptions)
                );

        // The key is recorded after subscribe; results are delivered through observeOn on the main
        // thread, so when this method runs on the main thread the handlers can only run after it
        // returns.
        pendingTopicRequests.put(topicId, topicId);
        return true;
    }

    public final boolean followPost(String newsId, String commentId) {
        // Duplicate check by commentId, not newsId, so reporting the same comment again is
        // refused until the first finishes.
        if (pendingPostRequests.containsKey(commentId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new NewsFunc(this, newsId, commentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NewsReportSuccess(this, subscriptions, commentId, newsId),
                        new NewsReportFailure(this, commentId, newsId, subscriptions)
                );

        // commentId is the key and newsId the value, so two different comments of one news item
        // can be pending at the same time.
        pendingPostRequests.put(commentId, newsId);
        return true;
    }

    /**
     * Reports a comment on a post; one report per post is in flight at a time.
     */
    public final boolean followComment(String eventId, String postId, String commentId) {
        // The guard uses the public postFollows map keyed by postId alone; for example,
        // followComment(e, "p1", "c1") followed by followComment(e, "p1", "c2") returns false for
        // the second call while the first entry remains.
        if (postFollows.containsKey(postId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new PostCommentFunc(this, eventId, postId, commentId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new EventPostCommentSuccess(this, subscriptions, postId, eventId, commentId),
                        new EventPostCommentFailure(this, postId, commentId, eventId, subscriptions)
                );

        // The value kept is the commentId of the request that was actually started.
        postFollows.put(postId, commentId);
        return true;
    }

    /**
     * Reports a post of a forum topic; one report per post is in flight at a time.
     */
    public final boolean followForumPost(String topicId, String postId) {
        // The guard is keyed by forum post ID in topicFollows, so two posts of one topic can be
        // pending together, while the same post twice cannot.
        if (topicFollows.containsKey(postId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new ForumPostFunc(this, topicId, postId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ForumPostSuccess(this, subscriptions, postId, topicId),
                        new ForumPostFailure(this, topicId, postId, subscriptions)
                );

        topicFollows.put(postId, topicId);
        return true;
    }

    /**
     * The arguments arrive as commentaryId then eventId, but the guard and the map key use
     * eventId; a second call for the same event with another commentaryId returns false.
     */
    public final boolean followEvent(String commentaryId, String eventId) {
        if (pendingEventRequests.containsKey(eventId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        // NewsCommentFunc takes commentaryId first, while both handlers take eventId first; keep
        // these orders in step when changing signatures.
        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new NewsCommentFunc(this, commentaryId, eventId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new EventReportSuccess(this, subscriptions, eventId, commentaryId),
                        new EventReportFailure(this, eventId, commentaryId, subscriptions)
                );

        pendingEventRequests.put(eventId, commentaryId);
        return true;
    }
}
