/*
 * Robolectric tests that sign in against a stub server started before each test and stopped after
 * it, open the inbox activity on a chosen tab through InboxScreens, and follow taps from its
 * lists. Each test first prepares the session (signIn or environment) and only then opens the
 * inbox, because the inbox reads the stored user when it starts. List contents load
 * asynchronously, so every check on rows or shown fragments is preceded by SignedInSession.await,
 * which polls until its condition holds.
 */
package com.cyvitia.core.activity.main.inbox;

import static com.cyvitia.launch.InboxScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.messages.FragmentMessagesChatsList;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.activity.startup.StartupActivity;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.fragment.BaseTabbedFragment;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBNotification;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.launch.InboxScreens;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The inbox shell, its notifications tab and its outbox tab, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class InboxJobsTest {

    /**
     * Started fresh for each test. The outbox test stops it partway through and sets it to null,
     * so teardown must allow a null value.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @After
    public void stopServer() {
        // Without this check the teardown would stop again a server that the outbox test has
        // already stopped and dropped.
        if (server != null) {
            server.stop();
        }
    }

    /** The toolbar bubble opens the inbox on its messages tab with the chat list. */
    @Test
    public void bubbleOpensInboxOnMessagesTab() throws Exception {
        SignedInSession.signIn();

        // The tab index is the one the pager reports as current, so index 2 is the messages tab
        // that holds the chat list.
        InboxActivity activity = InboxScreens.openInbox(2);

        BaseTabbedFragment tabs = (BaseTabbedFragment) InboxScreens.shown(activity, ":fragment_inbox_tabs");
        // Index 0 is checked elsewhere as the notifications tab and index 1 as the outbox tab, so
        // these three are the pager's pages in order.
        assertEquals(3, tabs.viewPager.getAdapter().getCount());
        assertEquals(2, tabs.viewPager.getCurrentItem());
        assertNotNull(InboxScreens.tab(activity, FragmentMessagesChatsList.class));
    }

    /** With no stored user the inbox closes and the start screen opens instead. */
    @Test
    public void withoutSignedInUserInboxOpensStartScreen() {
        // Prepares the environment without calling signIn, so no user is stored when the inbox
        // starts.
        SignedInSession.environment();

        InboxActivity activity = InboxScreens.openInbox(0);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A follow alert is listed; tapping it marks it read and opens the follower's profile. */
    @Test
    public void followAlertIsListedThenReadAndOpensProfile() throws Exception {
        // Alex signs in first and follows u1, which creates the alert. The argument-less signIn
        // then switches to the account whose inbox should list that alert.
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, "u1", true);
        SignedInSession.signIn();

        InboxActivity activity = InboxScreens.openInbox(0);
        FragmentNotifications notifications = InboxScreens.tab(activity, FragmentNotifications.class);
        // Notifications arrive after the tab is shown, so the row is read only once the adapter is
        // non-empty.
        SignedInSession.await(() -> !rows(notifications.getListAdapter()).isEmpty());
        CellItem row = rows(notifications.getListAdapter()).get(0);
        assertEquals(1, row.viewType);
        DBNotification alert = (DBNotification) row.data;
        assertEquals(DBNotification.TYPE.user, alert.type);

        ListView list = notifications.getListView();
        // Row 0 is also the first child view, because the list has not been scrolled.
        list.performItemClick(list.getChildAt(0), 0, 0);

        // The alert is looked up again from storage, so this checks the saved flag rather than the
        // in-memory object.
        assertTrue(DBNotification.findByCyvitiaNotificationId(alert.cyvitiaNotificationId).isFlagged());
        SignedInSession.await(() -> InboxScreens.shown(activity, "user_profile") != null);
        // The follower is Alex, whose user id is u2, so the profile opened for the alert must
        // carry u2.
        assertEquals("u2", InboxScreens.shown(activity, "user_profile").getArguments().getString("arg_user_id"));
    }

    /** A message that could not be sent (no server) waits in the outbox tab; its recipient's picture opens their profile. */
    @Test
    public void unsentMessageWaitsInOutbox() throws Exception {
        String token = SignedInSession.signIn();
        // Stores u2 locally so that the recipient lookup just below finds a user to pass to the
        // inbox.
        ProfileRepository.fetchUserById(Application.getEnvironment(), token, "u2");
        InboxActivity activity = InboxScreens.openInbox(1);
        InboxScreens.inbox(activity).onRecipientSelected(DBUser.findByCyvitiaUserId("u2"));
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        android.view.View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        ((EditText) conversation.findViewById(AppResources.IdRes.editTextMessage)).setText("See you Saturday");
        conversation.findViewById(AppResources.IdRes.buttonSendNow).performClick();
        // The server stops after the tap but before the queued send service runs, so the send
        // cannot reach it and the message stays in the outbox. The field is then nulled so
        // teardown skips it.
        server.stop();
        server = null;

        // Runs the services the send button started, now without a server.
        InboxScreens.runStartedServices();
        // Leaves the conversation and returns to the tabbed inbox.
        activity.onBackPressed();

        FragmentOutbox outbox = InboxScreens.tab(activity, FragmentOutbox.class);
        // Waits for a row of view type 5, the row kind whose data is cast to DBMessage below.
        SignedInSession.await(() -> rows(outbox.getListAdapter()).stream().anyMatch(r -> r.viewType == 5));
        CellItem row = rows(outbox.getListAdapter()).stream().filter(r -> r.viewType == 5).findFirst().get();
        assertEquals("See you Saturday", ((DBMessage) row.data).body);

        // The recipient's picture opens their profile.
        int position = rows(outbox.getListAdapter()).indexOf(row);
        ListView list = outbox.getListView();
        // getChildAt counts only visible children, so the adapter position minus the first visible
        // position gives the child index.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(AppResources.IdRes.imageViewPicture).performClick();
        SignedInSession.await(() -> InboxScreens.shown(activity, "user_profile") != null);
        assertEquals("u2", InboxScreens.shown(activity, "user_profile").getArguments().getString("arg_user_id"));
    }
}
