/*
 * Static analytics front end that sends named events with string properties to KISSmetrics and,
 * when a Flurry key is configured, to Flurry. init sets up both services once and registers an
 * EventBus subscriber that turns service results into events and tracks the signed-in user id.
 * Every event passes through logEvent, which pairs up keys and values, and logEventWithDefaults,
 * which adds customer, user, build and version properties. Events are queued in a bounded map
 * while no KISSmetrics instance exists. Foreground changes are logged as events, and separately
 * reported to the backend through an Rx chain on the IO scheduler.
 */
package com.cyvitia.core.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.kissmetrics.sdk.KISSmetricsAPI;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.BookmarkService;
import com.cyvitia.core.application.CheckInService;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.application.ImmutableEventCommentaryLikeResult;
import com.cyvitia.core.application.ImmutableEventPostLikeResult;
import com.cyvitia.core.application.ImmutableForumTopicLikeResult;
import com.cyvitia.core.application.ImmutableNewsLikeResult;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.datatype.jsonmodel.PushData;
import com.cyvitia.core.social.ShareNotificationTask;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

/**
 * All state is static and shared by every caller; reset returns most of it to its start values,
 * but appVersion, flurryEnabled and remoteVisible survive it.
 */
public class AnalyticsReporter {
    /**
     * Filled by init from the package manager; stays null if that lookup fails, and events then
     * omit the package version.
     */
    private static String appVersion = null;
    /**
     * Last foreground state logged by reportVisibility; starting false, the first foreground check
     * counts as a change.
     */
    private static boolean appVisible = false;
    private static String customerId;
    /**
     * Set only by init when the Flurry key resource is non-empty; gates every Flurry call in
     * logEventWithDefaults.
     */
    private static boolean flurryEnabled = false;
    /**
     * Last foreground state sent to the backend by reportAppVisibility, kept apart from appVisible
     * so the two reports change independently.
     */
    private static boolean remoteVisible = false;
    /**
     * Non-null exactly while init has run and reset has not; it also serves as init's once-only
     * guard.
     */
    private static EventSubscriber subscriber;
    /**
     * Signed-in user id attached to events and used as the KISSmetrics identity; cleared on
     * non-initialised states, logoff and reset.
     */
    private static String userId;
    /**
     * Events recorded while KISSmetrics has no shared instance, keyed by event name in insertion
     * order; a repeated name overwrites the earlier properties but keeps its original position.
     */
    static final Map<String, Map<String, String>> pendingEvents = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>() {
        @Override // java.util.LinkedHashMap
        protected final boolean removeEldestEntry(Map.Entry<String, Map<String, String>> eldest) {
            // Caps the queue at ten: putting an eleventh distinct name evicts the oldest, so after
            // events A to K only B to K remain.
            return size() > 10;
        }
    });

    /**
     * Created only by init; its constructor registers it on the default EventBus, and it stays
     * registered until reset unregisters it.
     */
    public static final class EventSubscriber {
        public EventSubscriber() {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(Environment.StateChanged event) {
            // Only the INITIALISED state loads the stored user id and re-identifies; any other
            // state clears it, so events sent meanwhile carry no user id.
            if (Environment.INITIALISATION_STATE.INITIALISED.equals(event.state)) {
                AnalyticsReporter.userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
                identifyUser();
            } else {
                AnalyticsReporter.userId = null;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(BookmarkService.BookmarkResult event) {
            String str;
            // Failed bookmark requests are not logged; the same error check guards the check-in,
            // like and follow handlers below.
            if (event.error == null) {
                if (event.bookmarked) {
                    str = "Bookmarked";
                } else {
                    str = "Unbookmarked";
                }
                AnalyticsReporter.logEvent(str, "event id", event.event.cyvitiaId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(CheckInService.CheckInResult event) {
            if (event.error == null) {
                AnalyticsReporter.logEvent("Checkedin", "event id", event.event.cyvitiaId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(ImmutableEventPostLikeResult event) {
            if (event.error == null) {
                AnalyticsReporter.logEvent(event.isLiked ? "Liked" : "Unliked", "like type", "post", "objectid", event.postId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(ImmutableNewsLikeResult event) {
            if (event.error == null) {
                AnalyticsReporter.logEvent(event.isLiked ? "Liked" : "Unliked", "like type", "news", "objectid", event.newsId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(ImmutableForumTopicLikeResult event) {
            if (event.error == null) {
                AnalyticsReporter.logEvent(event.isLiked ? "Liked" : "Unliked", "like type", "topic", "objectid", event.topicId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(ImmutableEventCommentaryLikeResult event) {
            if (event.error == null) {
                AnalyticsReporter.logEvent(event.isLiked ? "Liked" : "Unliked", "like type", "commentary", "objectid", event.commentaryId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(FollowUserService.FollowUserResult event) {
            // Only successful follows are logged; an unfollow produces no event.
            if (event.error == null && event.follow) {
                AnalyticsReporter.logEvent("Followed", "user id", event.followeeId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public final void onEventMainThread(ShareNotificationTask.ShareNotificationResult event) {
            String objectName = null;
            switch (event.shareType) {
                case Event:
                    objectName = "";
                    break;
                case ForumTopic:
                    objectName = "";
                    break;
                case News:
                    objectName = "";
                    break;
                case Post:
                    objectName = "";
                    break;
            }
            // objectName stays null only for share types without a case above, and those shares
            // are not logged.
            if (objectName != null) {
                AnalyticsReporter.logEvent("Shared", "share type", objectName, "objectid", event.id, "platform", event.network);
            }
        }
    }

    /**
     * Changes the customer id for later events; init only sets it on its first run.
     */
    public static void setCustomerId(String customerId2) {
        customerId = customerId2;
    }

    public static void init(Context context, String customerAccount) {
        // Work happens only on the first call, or the first after reset; later calls, even with a
        // different customerAccount, change nothing.
        if (subscriber == null) {
            subscriber = new EventSubscriber();
            customerId = customerAccount;
            Context appContext = context.getApplicationContext();
            // This two-argument call sets up the shared instance that the no-argument sharedAPI()
            // calls in this class then return.
            KISSmetricsAPI.sharedAPI(appContext.getString(AppResources.StringIds.kissmetrics_api_key), appContext);
            KISSmetricsAPI.sharedAPI().autoSetAppProperties();
            KISSmetricsAPI.sharedAPI().autoSetHardwareProperties();
            KISSmetricsAPI.sharedAPI().autoRecordInstalls();
            if (!TextUtils.isEmpty(context.getString(AppResources.StringIds.flurry_api_key))) {
                FlurryAgent.setLogEnabled(false);
                FlurryAgent.init(context, context.getString(AppResources.StringIds.flurry_api_key));
                flurryEnabled = true;
            }
            identifyUser();
            try {
                // A failed lookup is ignored, leaving appVersion null.
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls identify only when a user id is set and differs from the current KISSmetrics identity,
     * so repeated calls for the same user do nothing.
     */
    private static void identifyUser() {
        String tempId = userId;
        if (!TextUtils.isEmpty(tempId)) {
            String currentId = KISSmetricsAPI.sharedAPI().identity();
            if (currentId == null || !currentId.equals(tempId)) {
                KISSmetricsAPI.sharedAPI().identify(tempId);
            }
        }
    }

    /**
     * Dropping the subscriber lets a later init start over; user, customer, foreground and
     * queued-event state are cleared as well.
     */
    public static void reset() {
        if (subscriber != null) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
            subscriber = null;
        }
        userId = null;
        customerId = null;
        appVisible = false;
        pendingEvents.clear();
    }

    private static void logEvent(String event, String... keysAndValues) {
        // Fewer than two arguments make no complete pair, so the event carries only the default
        // properties.
        if (keysAndValues == null || keysAndValues.length <= 1) {
            logEventWithDefaults(event, (Map<String, String>) null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs, and a pair with a null key or value is dropped:
        // Liked with like type, post, objectid, null records only like type=post.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = keysAndValues[i];
            String value = keysAndValues[i + 1];
            if (!(key == null || value == null)) {
                params.put(key, value);
            }
        }
        logEventWithDefaults(event, params);
    }

    /**
     * Works on a copy, so the caller's map is never modified; a default key overwrites a caller
     * key of the same name.
     */
    private static void logEventWithDefaults(String event, Map<String, String> map) {
        Map<String, String> params;
        if (map == null || map.size() <= 0) {
            params = new HashMap<>();
        } else {
            params = new HashMap<>(map);
        }
        String tempCustomer = customerId;
        if (!TextUtils.isEmpty(tempCustomer)) {
            params.put("customer id", tempCustomer);
        }
        String tempId = userId;
        if (!TextUtils.isEmpty(tempId)) {
            params.put("performed by user id", tempId);
        }
        String build = "release";
        if (!TextUtils.isEmpty("")) {
            build = "";
        }
        // Added on every call, so every recorded event has at least this property.
        params.put("build type", build);
        String tempVersion = appVersion;
        if (!TextUtils.isEmpty(tempVersion)) {
            params.put("package version", tempVersion);
        }
        recordEvent(event, params);
        if (flurryEnabled) {
            if (params.size() > 0) {
                FlurryAgent.logEvent(event, params);
            } else {
                FlurryAgent.logEvent(event);
            }
        }
    }

    /**
     * With no KISSmetrics instance the event is queued. Once one exists, queued events are
     * recorded first in insertion order, then the queue is cleared, then the current event; queued
     * events wait for the next call to go out.
     */
    private static void recordEvent(String event, Map<String, String> params) {
        KISSmetricsAPI api = KISSmetricsAPI.sharedAPI();
        if (api == null) {
            pendingEvents.put(event, params);
            return;
        }
        if (!pendingEvents.isEmpty()) {
            for (Map.Entry<String, Map<String, String>> pendingEvent : pendingEvents.entrySet()) {
                if (pendingEvent.getValue() == null) {
                    api.record(pendingEvent.getKey());
                } else {
                    api.record(pendingEvent.getKey(), pendingEvent.getValue());
                }
            }
            pendingEvents.clear();
        }
        if (params.size() > 0) {
            api.record(event, params);
        } else {
            api.record(event);
        }
    }

    public static void logLaunched() {
        logEvent("Launched app", new String[0]);
    }

    public static void logTerminated() {
        logEvent("App terminated", new String[0]);
    }

    public static void logFacebookLoginPressed() {
        logEvent("Facebook login button pressed", new String[0]);
    }

    public static void logGoogleLoginPressed() {
        logEvent("Google login button pressed", new String[0]);
    }

    public static void logForumTopicCreated(String topicId) {
        if (!TextUtils.isEmpty(topicId)) {
            logEvent("Forum topic created", "topic id", topicId);
        }
    }

    /**
     * Both ids must be non-empty, otherwise nothing is logged.
     */
    public static void logForumReplyAdded(String topicId, String objectId) {
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(objectId)) {
            logEvent("Forum reply added", "topic id", topicId, "objectid", objectId);
        }
    }

    public static void logCommentAdded(String objectId) {
        if (!TextUtils.isEmpty(objectId)) {
            logEvent("New comment added", "objectid", objectId);
        }
    }

    public static void logRegistrationPressed() {
        logEvent("Registration button pressed", new String[0]);
    }

    public static void logResetPasswordPressed() {
        logEvent("Reset password button pressed", new String[0]);
    }

    public static void logStandardLoginPressed() {
        logEvent("Standard login button pressed", new String[0]);
    }

    /**
     * Identity is refreshed before recording, so the event goes out under the current user id when
     * one is set; the registration methods below follow the same order.
     */
    public static void logLoggedInStandard() {
        identifyUser();
        logEvent("Logged in with standard credentials", new String[0]);
    }

    public static void logLoggedInFacebook() {
        identifyUser();
        logEvent("Logged in with facebook", new String[0]);
    }

    public static void logLoggedInGoogle() {
        identifyUser();
        logEvent("Logged in with google", new String[0]);
    }

    public static void logRegisteredStandard() {
        identifyUser();
        logEvent("Registered with standard credentials", new String[0]);
    }

    public static void logRegisteredFacebook() {
        identifyUser();
        logEvent("Registered with facebook", new String[0]);
    }

    public static void logRegisteredGoogle() {
        identifyUser();
        logEvent("Registered with google", new String[0]);
    }

    /**
     * Logs only when the foreground state differs from the last one this method saw, so repeated
     * calls in the same state are silent.
     */
    public static void reportVisibility(Context context) {
        String stringValue;
        boolean newState = AppUtils.isAppInForeground(context.getApplicationContext());
        if (newState != appVisible) {
            appVisible = newState;
            if (newState) {
                stringValue = "";
            } else {
                stringValue = "";
            }
            logEvent(stringValue, new String[0]);
            Logger.logDebug(AnalyticsReporter.class.getName(), "Visibility changed: " + stringValue);
        }
    }

    /**
     * Compares against remoteVisible, not appVisible. The new state is stored before the request
     * runs and is kept if the request fails, so the same state is not resent until it flips.
     */
    public static void reportAppVisibility(Context context) {
        Context app = context.getApplicationContext();
        boolean newState = AppUtils.isAppInForeground(app);
        if (newState != remoteVisible) {
            remoteVisible = newState;
            // The chain runs on the IO scheduler and captures only the application context;
            // success goes to AppClosedAction and errors go to ErrorLogger.
            EnvironmentRx.getCurrent().subscribeOn(rx.schedulers.Schedulers.io()).flatMap(environment -> {
                return Observable.fromCallable(SettingsLoadCallable.create(environment, newState, app));
            }).subscribe(AppClosedAction.getInstance(), ErrorLogger.getInstance());
        }
    }

    public static void logConversationCreated(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            logEvent("New conversation created", "objectid", conversationId);
        }
    }

    public static void logDmSent(String conversationId) {
        if (!TextUtils.isEmpty(conversationId)) {
            logEvent("New dm sent", "objectid", conversationId);
        }
    }

    /**
     * The push type is sent as its enum constant name.
     */
    public static void logPushOpened(PushData.TYPE pushType, String objectId) {
        if (pushType != null && !TextUtils.isEmpty(objectId)) {
            logEvent("Push opened", "push type", pushType.name(), "objectid", objectId);
        }
    }

    /**
     * Logged before userId is cleared, so the logoff event still carries the user id.
     */
    public static void logLoggedOff() {
        logEvent("Logged off", new String[0]);
        userId = null;
    }

    /**
     * An empty advert id leaves that property out; the other advert methods with an id follow the
     * same rule.
     */
    public static void logAdvertOnScreen(String advertNetwork, String advertId) {
        if (TextUtils.isEmpty(advertId)) {
            logEvent("Advert on screen", "advert network", advertNetwork);
        } else {
            logEvent("Advert on screen", "advert network", advertNetwork, "advert id", advertId);
        }
    }

    /**
     * The duration is sent as a decimal string: 1500 ms becomes 1500.
     */
    public static void logAdvertOffScreen(String advertNetwork, String advertId, long duratationInMs) {
        if (TextUtils.isEmpty(advertId)) {
            logEvent("Advert off screen", "advert network", advertNetwork, "advert duration", String.valueOf(duratationInMs));
        } else {
            logEvent("Advert off screen", "advert network", advertNetwork, "advert id", advertId, "advert duration", String.valueOf(duratationInMs));
        }
    }

    public static void logAdvertImpressed(String advertNetwork, String advertId) {
        if (TextUtils.isEmpty(advertId)) {
            logEvent("Advert impressed", "advert network", advertNetwork);
        } else {
            logEvent("Advert impressed", "advert network", advertNetwork, "advert id", advertId);
        }
    }

    public static void logAdvertClicked(String advertNetwork, String advertId) {
        if (TextUtils.isEmpty(advertId)) {
            logEvent("Advert clicked", "advert network", advertNetwork);
        } else {
            logEvent("Advert clicked", "advert network", advertNetwork, "advert id", advertId);
        }
    }

    public static void logAdvertNotServed(String advertNetwork) {
        logEvent("Advert not served", "advert network", advertNetwork);
    }

    public static void logAdvertError(String advertNetwork, String errorMessage) {
        logEvent("Advert error", "advert network", advertNetwork, "advert error", errorMessage);
    }

    public static void logScreenViewed(Class screenClass) {
        String screenName = ScreenNames.getScreenName(screenClass);
        if (!TextUtils.isEmpty(screenName)) {
            logEvent("Screen viewed", "screen name", screenName);
        }
    }

    /**
     * Only logs; visibility state is left as set, so the same state is not resent.
     */
    static void logVisibilityError(Throwable error) {
        Logger.logThrowable("AnalyticsReporter", "Failed visibility change notification", error);
    }

    /**
     * execute() runs each request synchronously on the calling thread, so this must run off the
     * main thread. Without a stored user token nothing is sent and the environment is returned as
     * is.
     */
    static EnvironmentRx notifyVisibilityChanged(EnvironmentRx environment, boolean visible, Context context) throws IOException {
        environment.getPreferences();
        String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
        if (!TextUtils.isEmpty(token)) {
            Logger.logDebug("AnalyticsReporter", "acmeReportAppVisibilityChanged: appVisible: " + visible);
            if (visible) {
                Locale locale = context.getResources().getConfiguration().locale;
                TimeZone timeZone = Calendar.getInstance().getTimeZone();
                // Builds a language-country tag: English for Great Britain gives en-GB, while a
                // locale with no country gives en- with a trailing dash.
                StringBuilder localeTag = new StringBuilder(20);
                String language = locale.getLanguage();
                localeTag.append(TextUtils.isEmpty(language) ? "" : language);
                String country = locale.getCountry();
                localeTag.append("-").append(TextUtils.isEmpty(country) ? "" : country);
                // The open call sends the tag and a time zone ID such as Europe/London; the close
                // call below sends only the token.
                NetUtils.checkResponse(environment.getApi().mobileApi.notifyAppOpen(token, localeTag.toString(), timeZone.getID()).execute());
            } else {
                NetUtils.checkResponse(environment.getApi().mobileApi.notifyAppClosed(token).execute());
            }
        }
        // Returns the same environment so the caller can keep chaining on it.
        return environment;
    }

    // Nothing left to do once the visibility notification has gone through.
    static void onVisibilityNotified() {
    }
}
