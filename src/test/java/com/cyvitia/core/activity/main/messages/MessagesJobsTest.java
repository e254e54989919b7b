package com.cyvitia.core.activity.main.messages;

import static com.cyvitia.launch.InboxScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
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
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Jobs 42-43: direct messages from the inbox, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class MessagesJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    /**
     * Jobs 43 and 42: the chat list's new-chat button offers the user's followers; a message typed to one goes out
     * through the send service, the chat the server made is listed under the other member's name, and tapping it
     * opens that conversation.
     */
    @Test
    public void messageToFollowerBecomesChatNamedAfterThem() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        String alexId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, true);
        SignedInSession.signIn();
        InboxActivity activity = InboxScreens.openInbox(2);
        SignedInSession.await(() -> InboxScreens.tab(activity, FragmentMessagesChatsList.class) != null);

        InboxScreens.tab(activity, FragmentMessagesChatsList.class).getView().findViewById(R.id.fab).performClick();
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null);
        FragmentMessagesRecipients recipients = (FragmentMessagesRecipients) InboxScreens.shown(activity, "fragment_message_recipients");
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

        InboxScreens.runStartedServices();
        activity.onBackPressed();
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null);
        activity.onBackPressed();

        SignedInSession.await(() -> rows(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getListAdapter()).stream()
                .anyMatch(r -> r.data instanceof DBChat && !((DBChat) r.data).cyvitiaChatId.startsWith("out_chat")));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        List<CellItem> rows = rows(chats.getListAdapter());
        assertEquals(1, rows.size());
        DBChat chat = (DBChat) rows.get(0).data;
        assertEquals("Tickets for Saturday?", chat.lastSummary);
        SignedInSession.await(() -> chats.getListView().getChildAt(0) != null);
        assertEquals("Alex Reed", ((TextView) chats.getListView().getChildAt(0).findViewById(AppResources.IdRes.textViewSender))
                .getText().toString());
        Map<String, JsonObject> serverChats = MainScreenSession.serverState(server, "chats");
        assertTrue(serverChats.containsKey(chat.cyvitiaChatId));

        tap(chats.getListView(), 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        Fragment opened = InboxScreens.shown(activity, "fragment_messages_stream");
        assertEquals(chat.cyvitiaChatId, opened.getArguments().getString("chat_id"));
    }

    /** Job 42: a message Alex sends to Sam shows in Sam's messages tab, and in the conversation the chat's row opens. */
    @Test
    public void receivedMessageShowsInTheConversation() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        ScreenRows.postToServer("messages", alexToken, "recipients", SignedInSession.USER_ID, "body", "See you at the match");

        SignedInSession.signIn();
        InboxActivity activity = InboxScreens.openInbox(2);
        SignedInSession.await(() -> InboxScreens.tab(activity, FragmentMessagesChatsList.class) != null
                && rows(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getListAdapter()).stream().anyMatch(r -> r.data instanceof DBChat));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        tap(chats.getListView(), 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null
                && ScreenViews.texts(InboxScreens.shown(activity, "fragment_messages_stream").getView()).contains("See you at the match"));

        View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        assertTrue(ScreenViews.texts(conversation).toString(), ScreenViews.texts(conversation).contains("See you at the match"));
    }
}
