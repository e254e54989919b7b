package com.cyvitia.core.domain.interactor;

import android.content.Context;

import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.domain.remote.ChatRemote;
import com.cyvitia.core.domain.remote.NotificationRemote;
import com.cyvitia.core.util.NetUtils;

import java.util.concurrent.Callable;

/**
 * Unread counts of the main screen badges: notifications and chat messages. Each count read from
 * the server is kept in the preferences; push messages mark a kept count stale through the
 * *_count_invalid flags.
 */
public final class MainActivityInteractor {
    static final String NOTIFICATIONS_COUNT_KEY = "notifications_count";
    static final String NOTIFICATIONS_COUNT_INVALID_KEY = "notifications_count_invalid";
    static final String MESSAGES_COUNT_KEY = "messages_count";
    static final String MESSAGES_COUNT_INVALID_KEY = "messages_count_invalid";

    private final Context context;
    private final AppPrefs preferences;
    private final NotificationRemote notificationRemote;
    private final ChatRemote chatRemote;

    public MainActivityInteractor(Context context, AppPrefs preferences, NotificationRemote notificationRemote, ChatRemote chatRemote) {
        this.context = context;
        this.preferences = preferences;
        this.notificationRemote = notificationRemote;
        this.chatRemote = chatRemote;
    }

    int countUnreadNotifications() throws Exception {
        return countUnread(NOTIFICATIONS_COUNT_KEY, NOTIFICATIONS_COUNT_INVALID_KEY, notificationRemote::count);
    }

    int countUnreadMessages() throws Exception {
        return countUnread(MESSAGES_COUNT_KEY, MESSAGES_COUNT_INVALID_KEY, chatRemote::count);
    }

    /**
     * Online the server count is read and kept. Offline the kept count is returned while it is
     * not marked stale; otherwise the server is asked anyway and its failure reaches the caller.
     */
    private int countUnread(String countKey, String invalidKey, Callable<Integer> serverCount) throws Exception {
        if (!NetUtils.isNetworkAvailable(context)
                && AppPrefs.contains(countKey) && !AppPrefs.getBoolean(invalidKey, false)) {
            return AppPrefs.getInt(countKey);
        }
        int count = serverCount.call();
        preferences.putInt(countKey, count).putBoolean(invalidKey, false).commit();
        return count;
    }
}
