/*
 * Sharing helpers: the share type enum, a call that starts a ShareNotificationTask, a Facebook
 * share Bundle builder and a tweet composer.
 */
package com.cyvitia.core.social;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.domain.model.FeedBase;
import com.cyvitia.core.util.Logger;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public final class SocialUtils {

    /**
     * buildShareBundle stores ordinals, so reordering these constants changes the stored
     * share_type values.
     */
    public enum SHARE_TYPE {
        Event,
        Post,
        News,
        ForumTopic
    }

    public static void submitShareNotification(final String network, final SHARE_TYPE type, final String id, final String eventId) {
        // Arguments go in the positions runTask reads; eventId is always passed, even when null.
        new ShareNotificationTask().execute(network, type, id, eventId);
    }

    public static Bundle buildShareBundle(Resources res, FeedBase feedItem, String mode) {
        Bundle facebookShareParams = new Bundle();
        facebookShareParams.putString("title", null);
        facebookShareParams.putString("message", res.getString(AppResources.StringIds.facebook_forum_topic_share_message_fmt, feedItem.getTitle()));
        // The short URL is looked up in the item's type-URI map by mode. It is null when the map
        // is null or has no entry for mode.
        Uri url = (feedItem.getTypeUriMap() != null) ? (Uri) feedItem.getTypeUriMap().get(mode) : null;
        facebookShareParams.putParcelable("short_url", url);
        // Always tagged as News, whatever the feed item is; the stored value is the ordinal, 2.
        facebookShareParams.putInt("share_type", SHARE_TYPE.News.ordinal());
        facebookShareParams.putString("cyvitia_id", feedItem.getCyvitiaId());
        facebookShareParams.putString("event_id", null);
        return facebookShareParams;
    }

    public static void shareTweet(final Context context, final String text, final Uri image, final Uri url) {
        final TweetComposer.Builder builder = new TweetComposer.Builder(context);

        if (text != null) {
            builder.text(text);
        }

        // Only file-scheme images are attached. A URI with no scheme makes getScheme return null,
        // and the image is skipped.
        if (image != null && "file".equals(image.getScheme())) {
            builder.image(image);
        }

        if (url != null) {
            try {
                builder.url(new URL(url.toString()));
            } catch (MalformedURLException e) {
                Logger.logError(context.getClass().getName(), "Failed to convert to URL: " + url);
            }
        }

        // The composer is shown even when the URL could not be converted, just without it.
        builder.show();
    }

}
