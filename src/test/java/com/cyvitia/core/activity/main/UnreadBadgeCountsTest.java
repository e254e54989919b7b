/*
 * Runs a real MainActivityInteractor against in-memory notification and chat remotes whose answers
 * come from two fields the test sets, and reads the badge pair through MainActivityBase.mapResult.
 * A null field makes its remote fail with IOException, like an unreachable server. Each test first
 * calls once while online so counts get stored, then takes the network away through Robolectric's
 * ConnectivityManager shadow.
 */
package com.cyvitia.core.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.domain.interactor.MainActivityInteractor;
import com.cyvitia.core.domain.remote.ChatRemote;
import com.cyvitia.core.domain.remote.NotificationRemote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

/**
 * The main screen's unread badges [notifications, messages]: online the server counts are shown
 * and kept; offline the kept counts are shown unless a push marked one stale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnreadBadgeCountsTest {

    private Context context;
    private AppPrefs preferences;
    /**
     * Read on every count() call; null makes that remote throw.
     */
    private Integer serverNotifications;
    private Integer serverMessages;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The empty braces make an anonymous subclass of AppPrefs over this test's own preferences
        // file.
        preferences = new AppPrefs(context.getSharedPreferences("test.prefs", Context.MODE_PRIVATE)) { };
    }

    private Integer[] badges() {
        // A fresh interactor per call, so each call sees the current fields; single() blocks and
        // fails unless exactly one result is emitted.
        MainActivityInteractor interactor = new MainActivityInteractor(context, preferences,
                new Notifications(), new Chats());
        return MainActivityBase.mapResult(interactor).toBlocking().single();
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device looks offline to code that checks connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineCountsAreShownAndKeptForOfflineUse() {
        serverNotifications = 3;
        serverMessages = 5;
        assertArrayEquals(new Integer[]{3, 5}, badges());

        goOffline();
        // Both remotes now fail, so the expected {3, 5} can only come from the counts stored by
        // the online call.
        serverNotifications = null;
        serverMessages = null;
        assertArrayEquals(new Integer[]{3, 5}, badges());
    }

    @Test
    public void offlineAStaleCountIsAskedForAgainAndKeptFresh() {
        serverNotifications = 3;
        serverMessages = 5;
        badges();
        // Marks the stored notification count stale, as a push would.
        preferences.putBoolean("notifications_count_invalid", true).commit();

        goOffline();
        serverNotifications = 4;
        serverMessages = null;
        assertArrayEquals(new Integer[]{4, 5}, badges());
        // A default of true means a missing key would also fail this check, so the flag must be
        // present and cleared.
        assertFalse(AppPrefs.getBoolean("notifications_count_invalid", true));
    }

    /**
     * Maps null to IOException so one field covers both a server answer and a failure.
     */
    private static int answer(Integer count) throws IOException {
        if (count == null) throw new IOException("server unreachable");
        return count;
    }

    private final class Notifications implements NotificationRemote {
        @Override public int count() throws IOException { return answer(serverNotifications); }
        /**
         * Only count() is used here; the other calls throw so any unexpected use fails the test.
         */
        @Override public int countFor(String category) { throw new UnsupportedOperationException(); }
        @Override public Collection<JsonAdapter.JsonNotification> fetchNotifications(String c, Date s, int o, Integer l) {
            throw new UnsupportedOperationException();
        }
    }

    private final class Chats implements ChatRemote {
        @Override public int count() throws IOException { return answer(serverMessages); }
        @Override public int countFor(String userId) { throw new UnsupportedOperationException(); }
        @Override public Collection<JsonAdapter.JsonChat> fetchChats(Date s, int o, Integer l) {
            throw new UnsupportedOperationException();
        }
    }
}
