package com.cyvitia.core.activity.main.messages;

import static com.cyvitia.launch.InboxScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.storage.dbmodel.DBChat;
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

import java.util.List;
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
     * Job 42: a message typed in a new conversation goes out through the send service; the chat the server made
     * replaces the local one on the messages tab, and tapping it opens that conversation.
     */
    @Test
    public void sentMessageBecomesListedChatThatOpens() throws Exception {
        String token = SignedInSession.signIn();
        DBUser alex = ProfileRepository.fetchUserById(Application.getEnvironment(), token, "u2");
        InboxActivity activity = InboxScreens.openInbox(2);
        InboxScreens.inbox(activity).onRecipientSelected(alex);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        ((EditText) conversation.findViewById(AppResources.IdRes.editTextMessage)).setText("Tickets for Saturday?");
        conversation.findViewById(AppResources.IdRes.buttonSendNow).performClick();

        InboxScreens.runStartedServices();
        activity.onBackPressed();

        SignedInSession.await(() -> InboxScreens.tab(activity, FragmentMessagesChatsList.class) != null
                && rows(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getListAdapter()).stream()
                        .anyMatch(r -> r.data instanceof DBChat && !((DBChat) r.data).cyvitiaChatId.startsWith("out_chat")));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        List<CellItem> rows = rows(chats.getListAdapter());
        assertEquals(1, rows.size());
        DBChat chat = (DBChat) rows.get(0).data;
        assertFalse(chat.cyvitiaChatId.startsWith("out_chat"));
        assertEquals("Tickets for Saturday?", chat.lastSummary);

        tap(chats.getListView(), 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        Fragment opened = InboxScreens.shown(activity, "fragment_messages_stream");
        assertEquals(chat.cyvitiaChatId, opened.getArguments().getString("chat_id"));
    }

    private static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Job 42: a message Alex sends to Sam shows in Sam's messages tab, and in the conversation the chat's row opens. */
    @Test
    public void receivedMessageShowsInTheConversation() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL(
                Application.getEnvironment().buildUri("messages").toString()).openConnection();
        send.setDoOutput(true);
        send.getOutputStream().write(("token=" + alexToken + "&recipients=u1&body=See+you+at+the+match").getBytes("UTF-8"));
        assertEquals(200, send.getResponseCode());

        SignedInSession.signIn();
        InboxActivity activity = InboxScreens.openInbox(2);
        SignedInSession.await(() -> InboxScreens.tab(activity, FragmentMessagesChatsList.class) != null
                && rows(InboxScreens.tab(activity, FragmentMessagesChatsList.class).getListAdapter()).stream().anyMatch(r -> r.data instanceof DBChat));
        FragmentMessagesChatsList chats = InboxScreens.tab(activity, FragmentMessagesChatsList.class);
        tap(chats.getListView(), 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null
                && texts(InboxScreens.shown(activity, "fragment_messages_stream").getView()).contains("See you at the match"));

        View conversation = InboxScreens.shown(activity, "fragment_messages_stream").getView();
        assertTrue(texts(conversation), texts(conversation).contains("See you at the match"));
    }

    /** Job 43: a new chat offers the user's followers as recipients; picking one opens a conversation with them. */
    @Test
    public void followersAreOfferedAsRecipients() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, "u1", true);
        SignedInSession.signIn();
        InboxActivity activity = InboxScreens.openInbox(2);

        InboxScreens.inbox(activity).onNewChatRequested();
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_message_recipients") != null);
        FragmentMessagesRecipients recipients = (FragmentMessagesRecipients) InboxScreens.shown(activity, "fragment_message_recipients");
        SignedInSession.await(() -> rows(recipients.getListAdapter()).stream().anyMatch(r -> r.data instanceof DBUser));
        List<CellItem> users = rows(recipients.getListAdapter()).stream().filter(r -> r.data instanceof DBUser)
                .collect(Collectors.toList());
        assertEquals(1, users.size());
        assertEquals("u2", ((DBUser) users.get(0).data).cyvitiaUserId);

        tap(recipients.getListView(), rows(recipients.getListAdapter()).indexOf(users.get(0)));
        SignedInSession.await(() -> InboxScreens.shown(activity, "fragment_messages_stream") != null);
        assertEquals("u2", InboxScreens.shown(activity, "fragment_messages_stream").getArguments().getString("chat_user_id"));
    }
}
