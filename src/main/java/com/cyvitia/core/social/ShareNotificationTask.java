/*
 * Reports a social share of an event, post, news item or forum topic to the server, then refreshes
 * that item's stored counts and saves it locally. Parameters are positional: network, share type,
 * item id and an optional event id. runTask does the form POST and the database work and returns a
 * ShareNotificationResult. onResult posts that result to the default EventBus only when no
 * exception was recorded, so failures are not broadcast.
 */
package com.cyvitia.core.social;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.comment.CommentApi;
import com.cyvitia.core.activity.main.forum.ForumDataManager;
import com.cyvitia.core.activity.main.news.NewsCommentSync;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.datatype.jsonmodel.Meta;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBPost;

import org.greenrobot.eventbus.EventBus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public final class ShareNotificationTask extends SafeAsyncTask {

    /**
     * Event payload naming what was shared and on which network; the network is passed through
     * unchanged.
     */
    public static class ShareNotificationResult {

        public final SocialUtils.SHARE_TYPE shareType;
        public final String id;
        public final String network;

        public ShareNotificationResult(final SocialUtils.SHARE_TYPE shareType, final String id, final String network) {
            this.shareType = shareType;
            this.id = id;
            this.network = network;
        }

    }

    @Override
    protected final void onResult(final Object resultObject) {
        final ShareNotificationResult result = (ShareNotificationResult) resultObject;
        if (this.getException() == null) {
            EventBus.getDefault().post(result);
        }
    }

    @Override
    protected final ShareNotificationResult runTask(final Object[] params) throws Exception {
        // Positions match SocialUtils.submitShareNotification; a wrong type at any position fails
        // with a ClassCastException.
        final String network = (String) params[0];
        final SocialUtils.SHARE_TYPE shareType = (SocialUtils.SHARE_TYPE) params[1];
        final String valueId = (String) params[2];
        // The fourth value is optional here; only the Post case uses it.
        final String eventId = (params.length > 3) ? (String) params[3] : null;

        final Environment appEnv = Application.getEnvironment();
        final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
        // The network is not checked. A missing environment, empty token, null type or empty id
        // ends the task with IllegalArgumentException before any request is made.
        if (appEnv == null || TextUtils.isEmpty(token) || shareType == null || TextUtils.isEmpty(valueId)) {
            throw new IllegalArgumentException("Environment, token, type or id values are invalid");
        }

        // Each type sends its id under its own key plus a type label. For example, a Post shared
        // with id "p1" sends token, postid=p1, eventid and type=post.
        final MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("token", token);
        switch (shareType) {
            case Event:
                form.add("eventid", valueId);
                form.add("type", "event");
                break;
            case Post:
                form.add("postid", valueId);
                form.add("eventid", eventId);
                form.add("type", "post");
                break;
            case News:
                form.add("newsid", valueId);
                form.add("type", "news");
                break;
            case ForumTopic:
                form.add("topicid", valueId);
                form.add("type", "topic");
                break;
        }

        // Report the share
        final Uri uri = appEnv.buildUri("shares");
        // The share is POSTed as a form to the shares endpoint and the response text is ignored. A
        // failing request throws before the counts are refreshed.
        appEnv.restTemplate.postForObject(uri.toString(), form, String.class);

        // Load meta values
        switch (shareType) {
            case Event:
                final DBEvent event = EventApi.loadEventWithMeta(appEnv, token, valueId);
                if (event != null) {
                    event.saveWithRelated();
                }
                break;
            case Post:
                final DBPost post = DBPost.findByCyvitiaPostId(valueId);
                if (post != null) {
                    // The meta lookup uses the stored post's own event id, not the eventId
                    // parameter.
                    final Meta postMeta = CommentApi.fetchPostMeta(appEnv, token, post.event.cyvitiaId, valueId);
                    post.numComments = postMeta.numComments;
                    post.numShares = postMeta.numShares;
                    post.numLikes = postMeta.numLikes;
                }
                if (post != null) {
                    post.saveWithRelations();
                }
                break;
            case News:
                final DBNews news = DBNews.findByCyvitiaId(valueId);
                if (news != null) {
                    final Meta newsMeta = NewsCommentSync.fetchNewsMeta(appEnv, token, valueId);
                    news.numComments = newsMeta.numComments;
                    news.numShares = newsMeta.numShares;
                    news.numLikes = newsMeta.numLikes;
                }
                if (news != null) {
                    news.saveWithDependencies();
                }
                break;
            case ForumTopic:
                final DBForumTopic topic = ForumDataManager.getTopicWithMeta(appEnv, token, valueId);
                if (topic != null) {
                    topic.saveWithRelations();
                }
                break;
        }

        return new ShareNotificationResult(shareType, valueId, network);
    }

}
