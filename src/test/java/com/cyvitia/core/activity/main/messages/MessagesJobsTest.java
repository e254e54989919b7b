/*
 * Robolectric tests of direct messaging through the inbox's messages tab, against a stub server
 * started before each test and stopped after it. Several accounts sign in one after another to
 * seed follows and messages on the server, then the default account opens the inbox. Taps lead
 * from the chat list's floating button to the recipients screen and then to a conversation, and
 * the send service is run by hand with InboxScreens.runStartedServices. Results are checked both
 * in the lists and in the server's stored state. Asynchronous loading is handled by polling with
 * SignedInSession.await.
 */
package com.cyvitia.core.activity.main.messages;

import static com.cyvitia.launch.InboxScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.retrofit.api.AuthApi;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.launch.InboxScreens;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.ScreenRows;
import com.cyvitia.launch.ScreenViews;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Direct messages from the inbox, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class MessagesJobsTest {

    /**
     * Replaced when the offline test restarts the server, so teardown stops whichever instance is
     * current.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses the adapter position as the child index, so the row must be among the children counted
     * from the top of an unscrolled list.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /**
     * The chat list's new-chat button offers the user's followers; a message typed to one goes out
     * through the send service, the chat the server made is listed under the other member's name, and tapping it
     * opens that conversation.
     */
    @Test
    public void messageToFollowerBecomesChatNamedAfterThem() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        // Read right after Alex signs in, when the stored user id is Alex's.
        String alexId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        // Alex follows the default account, which puts Alex among the followers offered as
        // recipients.
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, true);
        SignedInSession.signIn();
        InboxActivity activity = InboxScreens.openInbox(2);
        SignedInSession.await(() -> InboxScreens.tab(activity, FragmentMessagesChatsList.class) != null);

        // The floating button on the chat list opens the recipients screen.
        InboxScreens.tab(activity, FragmentMessagesChatsList.class).getView().findViewById(R.id.fab).performClick();
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null);
        FragmentMessagesRecipients recipients = (FragmentMessagesRecipients) InboxScreens.shown(activity, "fragment_message_recipients");
        // The recipients list has rows whose data is not a DBUser, so only user rows count as
        // followers.
        SignedInSession.await(() -> rows(recipients.getListAdapter()).stream().anyMatch(r -> r.data instanceof DBUser));
        List<CellItem> users = rows(recipients.getListAdapter()).stream().filter(r -> r.data instanceof DBUser)
                .collect(Collectors.toList());
        assertEquals(1, users.size());
        assertEquals(alexId, ((DBUser) users.get(0).data).cyvitiaUserId);

        tap(recipients.getListView(), rows(recipients.getListAdapter()).indexOf(users.get(0)));
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        ((EditText) conversation.findViewById(AppResources.IdRes.editTextMessage)).setText("Tickets for Saturday?");
        conversation.findViewById(AppResources.IdRes.buttonSendNow).performClick();

        // Runs the send service, then backs out of the conversation to the recipients screen. A
        // second back press, after that screen shows, returns to the chat list.
        InboxScreens.runStartedServices();
        activity.onBackPressed();
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null);
        activity.onBackPressed();

        // The wait ends only when a chat whose id does not begin with "out_chat" is listed, which
        // is the id the server gave the chat, as the server-state check confirms.
        SignedInSession.await(() -> rows(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getListAdapter()).stream()
                .anyMatch(r -> r.data instanceof DBChat && !((DBChat) r.data).cyvitiaChatId.startsWith("out_chat")));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        List<CellItem> rows = rows(chats.getListAdapter());
        assertEquals(1, rows.size());
        DBChat chat = (DBChat) rows.get(0).data;
        assertEquals("Tickets for Saturday?", chat.lastSummary);
        // The row's view exists only after layout, so the sender label is read once the first
        // child appears.
        SignedInSession.await(() -> chats.getListView().getChildAt(0) != null);
        // The row is labelled with the other member's name, not with the sender's.
        assertEquals("Alex Reed", ((TextView) chats.getListView().getChildAt(0).findViewById(AppResources.IdRes.textViewSender))
                .getText().toString());
        Map<String, JsonObject> serverChats = MainScreenSession.serverState(server, "chats");
        assertTrue(serverChats.containsKey(chat.cyvitiaChatId));

        tap(chats.getListView(), 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        Fragment opened = InboxScreens.shown(activity, "fragment_messages_stream");
        // The conversation is opened for the listed chat's server id.
        assertEquals(chat.cyvitiaChatId, opened.getArguments().getString("chat_id"));
    }

    /** In the recipients screen shown, taps the follower and sends the text from the conversation it opens. */
    private static void messageRecipient(InboxActivity activity, String userId, String text) throws Exception {
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null);
        FragmentMessagesRecipients recipients = (FragmentMessagesRecipients) InboxScreens.shown(activity, "fragment_message_recipients");
        SignedInSession.await(() -> rows(recipients.getListAdapter()).stream()
                .anyMatch(r -> r.data instanceof DBUser && userId.equals(((DBUser) r.data).cyvitiaUserId)));
        List<CellItem> rows = rows(recipients.getListAdapter());
        tap(recipients.getListView(), rows.indexOf(rows.stream()
                .filter(r -> r.data instanceof DBUser && userId.equals(((DBUser) r.data).cyvitiaUserId)).findFirst().get()));
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        // Gives the conversation 200 ms to settle before the text is typed and sent.
        MainScreenSession.settle(200);
        View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        ((EditText) conversation.findViewById(AppResources.IdRes.editTextMessage)).setText(text);
        conversation.findViewById(AppResources.IdRes.buttonSendNow).performClick();
        InboxScreens.runStartedServices();
        activity.onBackPressed();
    }

    /**
     * With the network gone, Sam writes from the new-chat button to Alex (their chat is listed, its
     * messages not yet loaded) and then to Robin; when the network comes back each message reaches the server in its
     * own chat, and the chat list shows both chats.
     */
    @Test
    public void offlineMessagesToTwoFollowersEachReachTheirOwnChat() throws Exception {
        // Registers Robin on the server and blocks until the call completes, so the sign-in that
        // follows can succeed.
        AuthApi.register(RuntimeEnvironment.getApplication(), SignedInSession.environmentRx(), "Robin", "Hill",
                "robin@example.com", "secret3", false, "male", null).toBlocking().first();
        String robinToken = SignedInSession.signIn("robin@example.com", "secret3");
        String robinId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        FollowUserService.sendFollowRequest(Application.getEnvironment(), robinToken, SignedInSession.USER_ID, true);
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        String alexId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, true);
        // Alex's message to the default account makes a chat with Alex exist on the server before
        // the network goes away.
        ScreenRows.postToServer("messages", alexToken, "recipients", SignedInSession.USER_ID, "body", "Coming on Saturday?");
        SignedInSession.signIn();
        InboxActivity activity = InboxScreens.openInbox(2);
        // The chat with Alex must be listed before going offline, since the later check needs the
        // offline message to join that chat.
        SignedInSession.await(() -> ScreenViews.row(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getView(), "Alex Reed") != null);
        InboxScreens.tab(activity, FragmentMessagesChatsList.class).getView().findViewById(R.id.fab).performClick();
        // Both Robin and Alex must be offered before the network goes away.
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null
                && rows(((FragmentMessagesRecipients) InboxScreens.shown(activity, "fragment_message_recipients")).getListAdapter())
                        .stream().filter(r -> r.data instanceof DBUser).count() == 2);

        // the network goes: the device reports none and the server cannot be reached
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored when the network comes back.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        // Both messages are written while the device reports no network and the server is down.
        messageRecipient(activity, alexId, "Tickets for Saturday?");
        messageRecipient(activity, robinId, "Lift to the ground?");
        // Leaves the recipients screen for the chat list.
        activity.onBackPressed();

        // the network comes back, and the device says so
        server = server.restart();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Tells the app that connectivity changed, and the services started in response are then
        // run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        InboxScreens.runStartedServices();

        Map<String, JsonObject> messages = MainScreenSession.serverState(server, "messages");
        Map<String, JsonObject> serverChats = MainScreenSession.serverState(server, "chats");
        // Maps each message body to its chat id. Collectors.toMap throws on a repeated key, which
        // the three distinct bodies avoid.
        Map<String, String> chatOf = messages.values().stream()
                .collect(Collectors.toMap(m -> m.get("body").getAsString(), m -> m.get("chatId").getAsString()));
        // Alex's offline message landed in the chat that already held Alex's earlier message.
        assertEquals(chatOf.get("Coming on Saturday?"), chatOf.get("Tickets for Saturday?"));
        // Robin's message is in a chat whose members include Robin but not Alex.
        JsonArray robinChatUsers = serverChats.get(chatOf.get("Lift to the ground?")).getAsJsonArray("$users");
        assertTrue(robinChatUsers.toString(), robinChatUsers.contains(new JsonPrimitive(robinId))
                && !robinChatUsers.contains(new JsonPrimitive(alexId)));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        SignedInSession.await(() -> ScreenViews.row(chats.getView(), "Robin Hill") != null);
        assertNotNull(ScreenViews.row(chats.getView(), "Robin Hill"));
        assertNotNull(ScreenViews.row(chats.getView(), "Alex Reed"));
    }

    /**
     * A message Alex sends to Sam shows on the main screen's bubble badge; the bubble opens Sam's messages
     * tab, the chat's row opens the conversation with the message and marks the chat read on the server, and back on
     * the main screen the badge is gone.
     */
    @Test
    public void receivedMessageShowsInTheConversationAndIsMarkedRead() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        // Alex sends to the default account before that account signs in, so the main screen
        // starts with one unread message.
        ScreenRows.postToServer("messages", alexToken, "recipients", SignedInSession.USER_ID, "body", "See you at the match");

        SignedInSession.signIn();
        // setup runs the main activity through create, start and resume.
        ActivityController<SportsMainActivity> main = Robolectric.buildActivity(SportsMainActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.messagesCounter);
        SignedInSession.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        main.get().findViewById(R.id.messages).performClick();
        // The inbox is built from the intent the bubble tap started, so it opens with whatever tab
        // that intent selects.
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
        // The main screen is paused and stopped as if the user had left it for the inbox.
        main.pause().stop();
        SignedInSession.await(() -> InboxScreens.shown(activity, ":fragment_inbox_tabs") != null
                && InboxScreens.tab(activity, FragmentMessagesChatsList.class) != null
                && rows(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getListAdapter()).stream().anyMatch(r -> r.data instanceof DBChat));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        // The wait below polls this same object rather than a fresh server lookup, so it sees the
        // count change as the server marks the chat read.
        JsonObject unread = MainScreenSession.serverEntry(server, "chats", "chatId",
                ((DBChat) rows(chats.getListAdapter()).get(0).data).cyvitiaChatId).getAsJsonObject("$unread");
        assertEquals(1, unread.get(SignedInSession.USER_ID).getAsInt());
        tap(chats.getListView(), 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null
                && ScreenViews.texts(InboxScreens.shown(activity, "fragment_messages_stream").getView()).contains("See you at the match")
                && unread.get(SignedInSession.USER_ID).getAsInt() == 0);

        View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        assertTrue(ScreenViews.texts(conversation).toString(), ScreenViews.texts(conversation).contains("See you at the match"));
        assertEquals(0, unread.get(SignedInSession.USER_ID).getAsInt());
        activity.finish();
        // Resuming the main screen refreshes the badge, which the test expects to be hidden now
        // that nothing is unread.
        main.start().resume();
        SignedInSession.await(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
