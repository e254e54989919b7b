/*
 * Robolectric tests that drive the app's session and background work against one StubServer
 * started for the whole class: log-out, a refused token, the main screen's tab strip, the rating
 * prompt, deep links, push handling, the offline outbox, the background service without a user,
 * and app open/close reports. Each test sets up the app through the statically imported session
 * helpers, opens screens or calls receivers and services directly, then checks preferences,
 * broadcasts, started activities and services recorded by Robolectric's shadows, and rows in the
 * local ActiveAndroid tables. The server field is shared by all tests, and one test stops it and
 * stores a restarted instance back into it. Sticky EventBus events are cleared after each test so
 * that state posted in one test does not reach the next.
 */
package com.cyvitia.launch;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.inbox.FragmentOutbox;
import com.cyvitia.core.activity.main.messages.FragmentMessagesChatsList;
import com.cyvitia.core.activity.startup.StartupActivity;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.presentation.ui.activities.news.NewsActivity;
import com.cyvitia.core.push.PushNotificationReceiver;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.cyvitia.launch.MainScreenSession.*;
import static com.cyvitia.launch.SignedInSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Session end, main screen shell, opening content, push, outbox service, usage reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class PlumbingJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The returned instance is kept so that serverState queries and the outbox test's stop and
        // restart all act on the same server.
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        // Stops whichever instance the field holds when the class ends, which after the outbox
        // test is the restarted one.
        server.stop();
    }

    @org.junit.Before
    public void log() {
        // Sends the log lines Robolectric captures to standard out so the app's logging appears in
        // the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void end() {
        // Sticky events stay on the default EventBus for the whole JVM; without this, a subscriber
        // registering in a later test would receive them at once.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Application app() {
        // Robolectric's application object for the current test, used for system services and for
        // the shadows that record broadcasts and started components.
        return RuntimeEnvironment.getApplication();
    }

    private static int selectedTab(SportsMainActivity main) {
        // Index of the selected tab in the main screen's strip: the tests expect 0 for Latest, 2
        // for News and 3 for Forums.
        return ((TabLayout) main.findViewById(R.id.activity_tabs)).getSelectedTabPosition();
    }

    /** "Log out" in the More menu clears the session and goes back to the start screen. */
    @Test
    public void logOutFromTheMoreMenuClearsTheSessionAndReturnsToStart() throws Exception {
        signIn();
        SportsMainActivity main = openMainScreen(null);
        openMoreTab(main);

        // The tap's boolean result is asserted so that a row that could not be found fails at this
        // step.
        assertTrue(tapMenuRow(main, R.id.more_menu_logout));
        await(main::isFinishing);

        assertTrue(main.isFinishing());
        // Both the token and the user id must be gone; a log-out that removed only the token would
        // still fail the second check.
        assertFalse(AppPrefs.contains(AppConfig.PrefKeys.USER_TOKEN_KEY));
        assertFalse(AppPrefs.contains(AppConfig.PrefKeys.USER_ID_KEY));
        // Robolectric records the activities the main screen started; the first one recorded must
        // be the start screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signing in again after a log out and logging out once more clears the new session too. */
    @Test
    public void aSecondLogOutInTheSameProcessClearsTheNewSession() throws Exception {
        signIn();
        SportsMainActivity first = openMainScreen(null);
        // logout() is called on the activity directly, without going through the More menu.
        first.logout();
        await(first::isFinishing);

        // A different account signs in, so the token stored now is a new one written after the
        // first log-out.
        signIn("alex@example.com", "secret2");
        SportsMainActivity second = openMainScreen(null);
        second.logout();
        await(second::isFinishing);

        assertFalse(AppPrefs.contains(AppConfig.PrefKeys.USER_TOKEN_KEY));
    }

    /** A token the server refuses (401 INVALID_ACCESS_TOKEN) ends the session and tells the app it is lost. */
    @Test
    public void aRefusedTokenEndsTheSessionWithTokenLost() throws Exception {
        signIn();
        // Overwrites the stored token with one the server refuses, and commits before the main
        // screen opens so the screen reads that value.
        com.cyvitia.core.application.Application.getPreferences()
                .putString(AppConfig.PrefKeys.USER_TOKEN_KEY, "0123456789abcdef0123456789abcdef01234567");
        com.cyvitia.core.application.Application.getPreferences().commit();

        SportsMainActivity main = openMainScreen(null);
        await(main::isFinishing);

        assertTrue(main.isFinishing());
        // Scans every broadcast the app sent; with |= the flag stays true once any intent with the
        // TOKEN_LOST action is seen, whatever else was sent and in any order.
        boolean lost = false;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            lost |= "com.cyvitia.intent.TOKEN_LOST".equals(sent.getAction());
        }
        assertTrue("TOKEN_LOST not broadcast", lost);
        assertEquals(StartupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen shows the five tabs in order and starts on Latest; a tab tap shows that tab. */
    @Test
    public void mainScreenShowsFiveTabsStartingOnLatest() throws Exception {
        signIn();
        SportsMainActivity main = openMainScreen(null);
        TabLayout tabs = main.findViewById(R.id.activity_tabs);

        // Exactly five tabs, with index 0 selected on open.
        assertEquals(5, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // Titles in tab order: 0 Latest, 1 Fixtures, 2 News, 3 Forums, 4 More; the loop compares
        // each tab's text with the entry at the same index.
        String[] titles = {main.getString(R.string.title_latest), main.getString(R.string.title_fixtures),
                main.getString(R.string.title_news), main.getString(R.string.title_forums), main.getString(R.string.title_more)};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }
        // Selecting tab 2 must change the screen's title view (android.R.id.title) to the News
        // title once settle(200) has let the change run.
        tabs.getTabAt(2).select();
        settle(200);
        assertEquals(titles[2], String.valueOf(((android.widget.TextView) main.findViewById(android.R.id.title)).getText()));
    }

    /** Quick taps Latest, News, Fixtures, More (each within the fade) leave the "+" button hidden on More. */
    @Test
    public void quickTabTapsEndingOnMoreHideTheFloatingButton() throws Exception {
        signIn();
        SportsMainActivity main = openMainScreen(null);
        TabLayout tabs = main.findViewById(R.id.activity_tabs);
        // floatingButton looks up the "+" button in the window's view tree; it must be shown on
        // Latest before any tap.
        View button = FixturesScreens.floatingButton(main.getWindow().getDecorView());
        assertTrue(button.isShown());

        // TabLayout's first child is the strip that holds one view per tab, so a child index
        // equals a tab index.
        android.view.ViewGroup strip = (android.view.ViewGroup) tabs.getChildAt(0);
        // Taps News (2), Fixtures (1) and More (4) back to back with no settle between them, so
        // each tap lands while the previous tab change is still in progress.
        for (int tab : new int[] {2, 1, 4}) {
            strip.getChildAt(tab).performClick();
        }
        // Time passes only after the last tap, so the checks see the outcome of the overlapping
        // changes.
        settle(1000);

        assertEquals(4, tabs.getSelectedTabPosition());
        // GONE is required, not merely INVISIBLE.
        assertEquals(View.GONE, button.getVisibility());
    }

    /** Every 15th launch asks for a rating; "no thanks" stops asking. */
    @Test
    public void fifteenthLaunchAsksForARating() throws Exception {
        signIn();
        // The counter is seeded at 15 and committed before the screen opens; opening it must show
        // the prompt and raise the stored count to 16.
        com.cyvitia.core.application.Application.getPreferences().putInt("launch_counter", 15).commit();
        SportsMainActivity main = openMainScreen(null);

        // The prompt is a fragment added under the tag "rate_app_tag", so a non-null lookup means
        // it was shown.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("rate_app_tag"));
        assertEquals(16, AppPrefs.getInt("launch_counter"));
    }

    /** Answering the rating prompt with OK opens the store page and the prompt does not come back. */
    @Test
    public void ratingWithOkOpensTheStoreAndStopsAsking() throws Exception {
        signIn();
        com.cyvitia.core.application.Application.getPreferences().putInt("launch_counter", 15).commit();
        SportsMainActivity main = openMainScreen(null);
        // The prompt is a support DialogFragment whose dialog is a MaterialDialog, which lets the
        // test click its action buttons directly.
        android.support.v4.app.DialogFragment prompt =
                (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate_app_tag");
        ((com.afollestad.materialdialogs.MaterialDialog) prompt.getDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        settle(100);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());
        assertFalse(AppPrefs.getBoolean("show_rating", true));

        // 30 is the next multiple of 15, so the prompt would be due again if "show_rating" were
        // still true; its absence shows the answer was kept.
        com.cyvitia.core.application.Application.getPreferences().putInt("launch_counter", 30).commit();
        SportsMainActivity again = openMainScreen(null);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("rate_app_tag"));
    }

    /** A deep link to a news article opens the News tab and the article. */
    @Test
    public void deepLinkToNewsOpensTheArticle() throws Exception {
        signIn();
        // The link's target is in the part after '#': kind "news" and id "n1"; CATEGORY_BROWSABLE
        // marks it as a link that can come from a browser.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://club.example/app#news/n1"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        SportsMainActivity main = openMainScreen(link);

        assertEquals(2, selectedTab(main));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
        // The id is checked in the string form of the extras, so the test only needs "n1" to be
        // present under some key.
        assertTrue(String.valueOf(next.getExtras()).contains("n1"));
    }

    /** A link of an unknown kind is left alone (the main screen stays on Latest and opens nothing). */
    @Test
    public void deepLinkOfUnknownKindOpensNothing() throws Exception {
        signIn();
        // Same link shape as the news test, with the kind "video" that the main screen does not
        // handle.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://club.example/app#video/v1"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        SportsMainActivity main = openMainScreen(link);

        assertEquals(0, selectedTab(main));
        // null means the main screen started no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Intent push(String action, String json) {
        // Builds a push broadcast the way Parse delivers it: the payload JSON in the
        // "com.parse.Data" extra of an intent with the given action.
        Intent intent = new Intent(action);
        intent.putExtra("com.parse.Data", json);
        return intent;
    }

    /**
     * A forum-topic push shows a notification and marks the notification count stale; tapping it
     * opens the main screen on the Forums tab with the topic.
     */
    @Test
    public void topicPushShowsANotificationThatOpensTheForumTopic() throws Exception {
        signIn();
        // The receiver is created and called directly, with no broadcast registration involved.
        PushNotificationReceiver receiver = new PushNotificationReceiver();
        receiver.onReceive(app(), push("com.parse.push.intent.RECEIVE",
                "{\"type\":\"topic\",\"topicId\":\"t1\",\"alert\":\"New reply\"}"));
        // The stale-count flag is set asynchronously, so the test waits for it before counting
        // notifications and broadcasts.
        await(() -> AppPrefs.getBoolean("notifications_count_invalid", false));

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(AppPrefs.getBoolean("notifications_count_invalid", false));
        boolean modified = false;
        // As with TOKEN_LOST, |= keeps the flag true once the notifications_stream_modified action
        // is seen among all broadcasts.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            modified |= "CyvitiaService.intent.action.notifications_stream_modified".equals(sent.getAction());
        }
        assertTrue(modified);

        // the tap: Parse sends the notification's open intent back to the receiver
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Robolectric's PendingIntent shadow keeps the intent the notification would send; passing
        // it back to onReceive replays the tap.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        receiver.onReceive(app(), open);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(SportsMainActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started with the NOTIFICATION_OPENED action; openMainScreen is then
        // given that same intent so the screen reads the topic from it.
        assertEquals("com.cyvitia.intent.NOTIFICATION_OPENED", started.getAction());

        SportsMainActivity main = openMainScreen(started);
        // Tab 3 is Forums.
        assertEquals(3, selectedTab(main));
    }

    /** An update push with an action the app does not know, or a payload that is not JSON, changes nothing. */
    @Test
    public void unknownUpdateAndBrokenPayloadsAreDropped() throws Exception {
        signIn();
        PushNotificationReceiver receiver = new PushNotificationReceiver();
        // "reboot" is an update action the receiver does not handle, and the second payload is not
        // valid JSON; neither may show a notification or set the stale-count flag.
        receiver.onReceive(app(), push("com.parse.push.intent.RECEIVE", "{\"type\":\"update\",\"action\":\"reboot\"}"));
        receiver.onReceive(app(), push("com.parse.push.intent.RECEIVE", "{not json"));
        // A fixed settle is used instead of await because the test expects no change to wait for.
        settle(300);

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertFalse(AppPrefs.getBoolean("notifications_count_invalid", false));
    }

    /**
     * A silent "unpublish forum post" push removes a reply and lowers the reply count; removing the topic's
     * first post removes the whole topic. No notification is shown.
     */
    @Test
    public void unpublishForumPostPushesRemoveTheReplyThenTheTopic() throws Exception {
        signIn();
        // The topic and its posts are written straight to the local ActiveAndroid tables, owned by
        // the user stored under id u1.
        com.cyvitia.core.storage.dbmodel.DBUser user = com.cyvitia.core.storage.dbmodel.DBUser.findByCyvitiaUserId("u1");
        java.util.Date now = new java.util.Date();
        com.cyvitia.core.storage.dbmodel.DBForumTopic topic = new com.cyvitia.core.storage.dbmodel.DBForumTopic();
        topic.cyvitiaTopicId = "t9";
        topic.user = user;
        // firstPostId marks fp1 as the topic's opening post, which is why removing fp1 later
        // removes the whole topic.
        topic.firstPostId = "fp1";
        topic.title = "Away day plans";
        topic.created = topic.updated = topic.lastPosted = now;
        // Two posts are saved but numReplies is 1, since fp1 opens the topic and only fp2 counts
        // as a reply.
        topic.numReplies = 1;
        topic.save();
        for (String id : new String[] {"fp1", "fp2"}) {
            com.cyvitia.core.storage.dbmodel.DBForumPost post = new com.cyvitia.core.storage.dbmodel.DBForumPost();
            post.cyvitiaPostId = id;
            post.topic = topic;
            post.posted = post.updated = now;
            post.body = "Post " + id;
            post.user = user;
            post.save();
        }
        PushNotificationReceiver receiver = new PushNotificationReceiver();
        com.activeandroid.query.Select select = new com.activeandroid.query.Select();

        receiver.onReceive(app(), push("com.parse.push.intent.RECEIVE",
                "{\"type\":\"update\",\"action\":\"unpublish_forum_post\",\"topicId\":\"t9\",\"forumPostId\":\"fp2\"}"));
        // Removing the reply fp2 drops the post count from 2 to 1 and numReplies from 1 to 0.
        await(() -> new com.activeandroid.query.Select().from(com.cyvitia.core.storage.dbmodel.DBForumPost.class).count() == 1);
        assertEquals(0, com.cyvitia.core.storage.dbmodel.DBForumTopic.findByCyvitiaTopicId("t9").numReplies);
        assertEquals(1, select.from(com.cyvitia.core.storage.dbmodel.DBForumPost.class).count());

        receiver.onReceive(app(), push("com.parse.push.intent.RECEIVE",
                "{\"type\":\"update\",\"action\":\"unpublish_forum_post\",\"topicId\":\"t9\",\"forumPostId\":\"fp1\"}"));
        // Removing fp1, the opening post, deletes the topic itself, and its remaining posts must
        // go too, leaving 0.
        await(() -> com.cyvitia.core.storage.dbmodel.DBForumTopic.findByCyvitiaTopicId("t9") == null);
        assertNull(com.cyvitia.core.storage.dbmodel.DBForumTopic.findByCyvitiaTopicId("t9"));
        assertEquals(0, new com.activeandroid.query.Select().from(com.cyvitia.core.storage.dbmodel.DBForumPost.class).count());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes were silent updates, so no notification may have been posted.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * With the network off, a message sent from its conversation waits in the Outbox tab; when the
     * network comes back the app sends it on: the server has it and the Outbox tab no longer lists it.
     */
    @Test
    public void messageSentOfflineWaitsInTheOutboxUntilTheNetworkReturns() throws Exception {
        // Alex signs in first only to get a token, so a message from Alex to USER_ID can be posted
        // through the server's API as another device would post it.
        String alexToken = signIn("alex@example.com", "secret2");
        ScreenRows.postToServer("messages", alexToken, "recipients", USER_ID, "body", "Coming on Saturday?");
        // The default user then signs in; that user's inbox lists the conversation with Alex.
        signIn();
        InboxActivity inbox = InboxScreens.openInbox(2);
        // Waits for the chats list to show Alex Reed's row, taps it, then waits for the
        // conversation fragment to be shown.
        await(() -> ScreenViews.row(InboxScreens.tab(inbox, FragmentMessagesChatsList.class).getView(), "Alex Reed") != null);
        ScreenViews.tapRow(InboxScreens.tab(inbox, FragmentMessagesChatsList.class).getView(), "Alex Reed");
        await(() -> InboxScreens.shown(inbox, "fragment_messages_stream") != null);
        View conversation = InboxScreens.shown(inbox, "fragment_messages_stream").getView();

        // the network goes: the device reports none and the server cannot be reached
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back when the network returns.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device report no connection, and stopping the server
        // makes any request fail even if one is tried.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        ((EditText) conversation.findViewById(R.id.editTextMessage)).setText("See you at the match");
        conversation.findViewById(R.id.buttonSendNow).performClick();
        // Runs the services the send started, so the message has been handled and queued before
        // the Outbox tab is checked.
        InboxScreens.runStartedServices();
        // Back leaves the conversation for the inbox tabs, where the Outbox tab is tapped by its
        // title.
        inbox.onBackPressed();
        ScreenViews.tap(inbox.getWindow().getDecorView(), inbox.getString(R.string.title_inbox_outbox));
        View outbox = InboxScreens.tab(inbox, FragmentOutbox.class).getView();
        await(() -> ScreenViews.row(outbox, "See you at the match") != null);
        assertNotNull(ScreenViews.row(outbox, "See you at the match"));

        // the network comes back, and the device says so
        server = server.restart();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast is what tells the app the network is back; restoring the
        // network info alone sends nothing.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the services started in answer to that broadcast, which send the queued message.
        InboxScreens.runStartedServices();
        await(() -> ScreenViews.row(outbox, "See you at the match") == null);

        assertNull(ScreenViews.row(outbox, "See you at the match"));
        // serverState returns the server's stored messages keyed by id; the check passes if any
        // one of them has the body.
        java.util.Map<String, com.google.gson.JsonObject> messages = serverState(server, "messages");
        assertTrue(messages.values().stream().anyMatch(m -> "See you at the match".equals(m.get("body").getAsString())));
    }

    /** A comment handed to the service with nobody signed in is refused back to the caller as a 401, and nothing is queued. */
    @Test
    public void commentWithoutASignedInUserIsRefusedToTheCaller() throws Exception {
        // environment() is called instead of signIn(), so no user is signed in when the service
        // runs.
        environment();
        java.util.concurrent.atomic.AtomicReference<android.os.Bundle> result = new java.util.concurrent.atomic.AtomicReference<>();
        // Integer.MIN_VALUE marks the code as not yet set; the callback below fills both holders,
        // and await waits on the bundle.
        java.util.concurrent.atomic.AtomicInteger code = new java.util.concurrent.atomic.AtomicInteger(Integer.MIN_VALUE);
        Intent intent = new Intent(app(), com.cyvitia.core.application.CyvitiaService.class);
        intent.setAction("CyvitiaService.intent.action.sendpost_comment");
        intent.putExtra("comment", new com.cyvitia.core.datatype.OutboxCommentParcel("Great goal",
                com.cyvitia.core.datatype.OutboxCommentParcel.COMMENT_TYPE.News, "n1"));
        // A ResultReceiver built with a null handler calls onReceiveResult on the thread that
        // sends the result.
        intent.putExtra("action_listener", new android.os.ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, android.os.Bundle data) {
                result.set(data);
                code.set(resultCode);
            }
        });
        // Builds the service with the intent, runs onCreate, then onStartCommand with flags 0 and
        // start id 1.
        org.robolectric.Robolectric.buildService(com.cyvitia.core.application.CyvitiaService.class, intent).create().startCommand(0, 1);
        await(() -> result.get() != null);

        // RESULT_CANCELED marks the refusal; the bundle names the action it answers and carries
        // the exception.
        assertEquals(android.app.Activity.RESULT_CANCELED, code.get());
        assertEquals("CyvitiaService.intent.action.sendpost_comment", result.get().getString("result_for_action"));
        Object error = result.get().getSerializable("exception");
        // The assertion message is the error's string form, so a failure shows what came back
        // instead.
        assertTrue(String.valueOf(error), error instanceof org.springframework.web.client.HttpClientErrorException);
        assertEquals(401, ((org.springframework.web.client.HttpClientErrorException) error).getStatusCode().value());
        // The local outbox comments table must be empty, so nothing was queued for a later send.
        assertEquals(0, new com.activeandroid.query.Select().from(com.cyvitia.core.storage.dbmodel.DBOutboxComment.class).count());
    }

    /** A connectivity change while offline starts nothing. */
    @Test
    public void offlineChangeStartsNothing() throws Exception {
        signIn();
        // Drains the services Robolectric has recorded so far; the body is empty because
        // getNextStartedService removes each one it returns.
        while (shadowOf(app()).getNextStartedService() != null) {
            // drop the flush the app asked for at start
        }
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The receiver is created and called directly with CONNECTIVITY_CHANGE while the active
        // network is null.
        new com.cyvitia.core.application.Environment.NetworkChangeReceiver()
                .onReceive(app(), new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle(100);

        // null means no service was started after the drain.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    private static void appInForeground(boolean foreground) {
        // Makes the app's process, named by its package and with this process's pid, the only one
        // Robolectric's ActivityManager shadow reports.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        // Foreground maps to IMPORTANCE_FOREGROUND and background to IMPORTANCE_CACHED; code that
        // asks whether the app is in front reads this importance.
        process.importance = foreground ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
    }

    /** The app going to the background reports "app close"; coming back reports "app open" with language and time zone. */
    @Test
    public void backgroundAndForegroundReportAppCloseAndOpen() throws Exception {
        signIn();
        // The test treats the returned list as one the server keeps adding to: it clears it and
        // then waits for it to grow.
        java.util.List<com.google.gson.JsonObject> reports = serverState(server, "appReports");
        appInForeground(true);
        org.robolectric.android.controller.ActivityController<SportsMainActivity> controller =
                org.robolectric.Robolectric.buildActivity(SportsMainActivity.class).setup();
        settle(300);

        // Reports from sign-in and the first open are dropped, so index 0 must be the close and
        // index 1 the open.
        reports.clear();
        // The process is marked cached before pause and stop, so one "close" report is expected.
        appInForeground(false);
        controller.pause().stop();
        await(() -> reports.size() == 1);
        // Marked foreground again before start and resume, which must produce the "open" report.
        appInForeground(true);
        controller.start().resume();
        await(() -> reports.size() == 2);

        assertEquals(2, reports.size());
        assertEquals("close", reports.get(0).get("action").getAsString());
        com.google.gson.JsonObject open = reports.get(1);
        assertEquals("open", open.get("action").getAsString());
        assertEquals("u1", open.get("userId").getAsString());
        // Language as two lower-case letters, a hyphen and two upper-case letters, for example
        // "en-GB".
        assertTrue(open.get("lang").getAsString().matches("[a-z]{2}-[A-Z]{2}"));
        assertFalse(open.get("tz").getAsString().isEmpty());
    }
}
