/*
 * Maps screen classes, both fragments and activities, to the readable names that the analytics
 * package reports, through one static lookup table. getScreenName first tries the exact class.
 * When that finds nothing, it falls back to the MoreMenuFragment name for subclasses of
 * MoreMenuFragment, and any other unmapped class yields null.
 */
package com.cyvitia.core.analytics;

import android.text.TextUtils;

import com.cyvitia.core.activity.ImageSelectorActivity;
import com.cyvitia.core.activity.WebViewActivity;
import com.cyvitia.core.activity.forum.FragmentCreateForumTopic;
import com.cyvitia.core.activity.main.events.FragmentBookmarked;
import com.cyvitia.core.activity.main.events.FragmentPast;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentElsewhereEventList;
import com.cyvitia.core.activity.main.fixtures.FragmentEventCheckedIn;
import com.cyvitia.core.activity.main.fixtures.FragmentEventCommentary;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOfficialStream;
import com.cyvitia.core.activity.main.fixtures.FragmentEventStream;
import com.cyvitia.core.activity.main.fixtures.FragmentEventStreamFollowees;
import com.cyvitia.core.activity.main.fixtures.FragmentEventsBookmarked;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
import com.cyvitia.core.activity.main.forum.FragmentForumTopicPostsList;
import com.cyvitia.core.activity.main.forum.ForumFragment;
import com.cyvitia.core.activity.main.inbox.FragmentNotifications;
import com.cyvitia.core.activity.main.inbox.FragmentOutbox;
import com.cyvitia.core.activity.main.messages.FragmentMessagesChatsList;
import com.cyvitia.core.activity.main.messages.FragmentMessagesRecipients;
import com.cyvitia.core.activity.main.messages.FragmentMessagesStream;
import com.cyvitia.core.activity.main.more.FragmentInfoList;
import com.cyvitia.core.activity.main.more.FragmentLeagueTable;
import com.cyvitia.core.activity.main.more.FragmentTeamProfileList;
import com.cyvitia.core.activity.main.more.FragmentVideosList;
import com.cyvitia.core.activity.main.more.FragmentVouchersStream;
import com.cyvitia.core.activity.main.more.MoreMenu;
import com.cyvitia.core.activity.main.more.MoreMenuFragment;
import com.cyvitia.core.activity.main.profile.FragmentAttendedEvents;
import com.cyvitia.core.activity.main.profile.FragmentFeaturedProfiles;
import com.cyvitia.core.activity.main.profile.FragmentFollowees;
import com.cyvitia.core.activity.main.profile.FragmentFollowers;
import com.cyvitia.core.activity.main.profile.FragmentUserBookmarks;
import com.cyvitia.core.activity.post.CreatePostActivity;
import com.cyvitia.core.activity.startup.FragmentLogin;
import com.cyvitia.core.activity.startup.FragmentRegister;
import com.cyvitia.core.activity.startup.FragmentResetPassword;
import com.cyvitia.core.activity.startup.SplashFragment;
import com.cyvitia.core.fragment.FragmentOnboarding;
import com.cyvitia.core.fragment.FragmentWebView;
import com.cyvitia.core.presentation.ui.activities.latest.LatestNewsFragment;
import com.cyvitia.core.presentation.ui.activities.news.NewsArticleFragment;
import com.cyvitia.core.presentation.ui.activities.news.NewsStreamFragment;

import java.util.HashMap;
import java.util.Map;

public final class ScreenNames {

    /**
     * Filled once by a double-brace initializer when the class loads, and only read afterwards.
     * Keys are exact Class objects, so a subclass of a listed screen finds no entry of its own;
     * only the MoreMenuFragment fallback in getScreenName covers subclasses. Adding a screen means
     * adding one put here.
     */
    private static final Map<Class, String> screenNames = new HashMap<Class, String>() {
        {
            put(FragmentUpcoming.class, "upcoming");
            put(FragmentPast.class, "past");
            put(FragmentBookmarked.class, "bookmarked");
            put(SplashFragment.class, "splash");
            put(FragmentRegister.class, "register");
            put(FragmentResetPassword.class, "reset password");
            put(FragmentLogin.class, "login");
            put(FragmentOnboarding.class, "onboarding");
            put(FragmentAttendedEvents.class, "attended events");
            put(FragmentElsewhereEventList.class, "elsewhere events");
            put(FragmentEventCheckedIn.class, "checked-in users");
            put(FragmentEventCommentary.class, "event commentary");
            put(FragmentEventOfficialStream.class, "official stream");
            put(FragmentEventStream.class, "event stream");
            put(FragmentEventStreamFollowees.class, "followees event stream");
            put(FragmentEventsBookmarked.class, "event bookmarked users");
            put(FragmentFeaturedProfiles.class, "featured profiles");
            put(FragmentFollowees.class, "followees");
            put(FragmentFollowers.class, "followers");
            put(FragmentForumTopicPostsList.class, "forum topic posts");
            put(ForumFragment.class, "forum topics list");
            put(FragmentCreateForumTopic.class, "create forum topic");
            put(FragmentInfoList.class, "information");
            put(LatestNewsFragment.class, "latest scream");
            put(FragmentLeagueTable.class, "league table");
            put(FragmentMessagesChatsList.class, "messages chats");
            put(FragmentMessagesRecipients.class, "message recipients");
            put(FragmentMessagesStream.class, "chat messages");
            put(NewsStreamFragment.class, "news list");
            put(FragmentNotifications.class, "notifications");
            put(FragmentOutbox.class, "outbox");
            put(FragmentTeamProfileList.class, "team profile");
            put(FragmentUserBookmarks.class, "user bookmarks");
            put(FragmentVideosList.class, "videos list");
            put(FragmentVouchersStream.class, "vouchers");
            put(FragmentWebView.class, "webview fragment");
            put(ImageSelectorActivity.class, "image selector");
            put(CreatePostActivity.class, "create post");
            put(WebViewActivity.class, "webview activity");
            put(FragmentEventOverview.class, "event overview");
            put(MoreMenuFragment.class, "more menu");
            // MoreMenu is looked up exactly, so it keeps this name even if it extends
            // MoreMenuFragment, because the fallback applies only when the exact lookup is empty.
            put(MoreMenu.class, "more menu health club");
            put(NewsArticleFragment.class, "news article");
        }
    };

    /**
     * Package-private, so only analytics code calls it. A null class returns null:
     * HashMap.get(null) finds no entry, and the cls != null test then stops the fallback.
     */
    static String getScreenName(Class<?> cls) {
        String screenName = screenNames.get(cls);
        // TextUtils.isEmpty covers both a missing key and an empty name. For example, an unlisted
        // class extending MoreMenuFragment misses the exact lookup, passes isAssignableFrom and
        // gets "more menu"; an unlisted class with an unrelated superclass returns null.
        return TextUtils.isEmpty(screenName) && cls != null && MoreMenuFragment.class.isAssignableFrom(cls)
                ? screenNames.get(MoreMenuFragment.class) : screenName;
    }
}
