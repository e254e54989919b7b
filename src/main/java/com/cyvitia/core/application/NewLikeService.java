/*
 * Starts like or unlike requests for news articles, event posts and forum topics and tracks which
 * IDs have one pending. Each likeX method returns false if its map already holds the ID. Otherwise
 * it builds a chain from EnvironmentRx.getCurrent() through the matching mapper, hands it a
 * success and an error action, and records the ID with the requested state. Those actions remove
 * the entry and post a result on EventBus, so an entry lasts from the start of a request until its
 * outcome is handled.
 */
package com.cyvitia.core.application;

import com.cyvitia.core.util.SubscriptionHolder;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class NewLikeService {

    // Requests still in flight, keyed by item ID, with the requested like state
    public final Map<String, Boolean> forumTopicLikes = new HashMap<>();
    /**
     * newsLikes and eventPostLikes are package-private and cleared by their own actions;
     * commentaryLikes is public and emptied by CommentaryLikeSuccessAction and
     * CommentaryLikeErrorAction.
     */
    final Map<String, Boolean> newsLikes = new HashMap<>();
    final Map<String, Boolean> eventPostLikes = new HashMap<>();
    public final Map<String, Boolean> commentaryLikes = new HashMap<>();

    /**
     * Null until getSubscriptions first runs; every action class calls that getter to detach its
     * holder.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = null;

    NewLikeService() {
    }

    /**
     * Builds the composite on first call and returns the same instance on later calls; there is no
     * locking.
     */
    final rx.subscriptions.CompositeSubscription getSubscriptions() {
        if (null == subscriptions) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }

        return subscriptions;
    }

    /**
     * Goes by the code rather than the name: true means a request for this ID is still pending,
     * and the stored Boolean is never read.
     */
    public final boolean isNewsLiked(String newsId) {
        return newsLikes.containsKey(newsId);
    }

    /**
     * While newsId is pending, any further call returns false whatever its like value; for
     * example, likeNews("n1", true) then likeNews("n1", false) before the first finishes refuses
     * the second.
     */
    public final boolean likeNews(String newsId, boolean like) {
        if (newsLikes.containsKey(newsId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        // The network call runs on the Schedulers.io() scheduler. The success and error actions run
        // on the Android main thread, which is where they remove the map entry.
        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new NewsLikeMapper(like, newsId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new NewsLikeSuccessAction(this, subscriptions, newsId, like),
                        new NewsLikeErrorAction(this, newsId, subscriptions, like)
                );

        // Recording after subscribe leaves no gap when called on the main thread, since the
        // removing actions are posted there and run only after this method returns.
        newsLikes.put(newsId, like);
        return true;
    }

    /**
     * True while an event post request for postId is pending, not when the post is liked.
     */
    public final boolean isEventPostLiked(String postId) {
        return eventPostLikes.containsKey(postId);
    }

    /**
     * Only postId is checked; eventId travels with the request and the result event but plays no
     * part in the duplicate check.
     */
    public final boolean likeEventPost(String postId, String eventId, boolean like) {
        if (eventPostLikes.containsKey(postId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new EventPostLikeMapper(like, eventId, postId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new EventPostLikeSuccessAction(this, subscriptions, postId, eventId, like),
                        new EventPostLikeErrorAction(this, postId, subscriptions, eventId, like)
                );

        eventPostLikes.put(postId, like);
        return true;
    }

    /**
     * Follows the same flow for forum topics; the mapper needs only the topic ID, and the result
     * event carries no event ID.
     */
    public final boolean likeForumTopic(String topicId, boolean like)  {
        if (forumTopicLikes.containsKey(topicId)) {
            return false;
        }

        SubscriptionHolder subscriptions = new SubscriptionHolder();

        subscriptions.subscription = EnvironmentRx.getCurrent()
                .flatMap(new ForumTopicLikeMapper(like, topicId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ForumTopicLikeSuccessAction(this, subscriptions, topicId, like),
                        new ForumTopicLikeErrorAction(this, topicId, subscriptions, like)
                );

        forumTopicLikes.put(topicId, like);
        return true;
    }
}
