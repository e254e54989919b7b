/*
 * Runs against a StubServer started once for the class, and resets the signed-in application after
 * each test. The single test signs in as sam, loads the profile of u2, puts an OutboxMessageParcel
 * into an Intent, queues it, and then processes pending messages with sam's token. It then signs
 * in as alex and, through ChatRemoteImpl and ChatMessageApi, checks the chat list, the message
 * body and the counts before and after the messages are read.
 */
package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.datatype.OutboxMessageParcel;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.rest.ChatRemoteImpl;
import com.cyvitia.core.rest.actions.ChatMessageApi;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A direct message to a new chat, sent by the message outbox and read by the recipient. */
@RunWith(RobolectricTestRunner.class)
public class OutboxQueueTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void endApplication() throws Exception {
        SignedInSession.endApplication();
    }

    @Test
    public void aSentMessageStartsAChatTheRecipientReads() throws Exception {
        EnvironmentRx env = SignedInSession.environmentRx();
        Environment rest = SignedInSession.environment();
        String samToken = SignedInSession.signIn("sam@example.com", "secret1");
        ProfileRepository.fetchUserById(rest, samToken, "u2");

        // The parcel travels under the key message_param. Its first argument is null, and the test
        // then expects exactly one chat on the recipient's side.
        Intent intent = new Intent().putExtra("message_param", new OutboxMessageParcel(null, "u2", "Coming to the match?"));
        OutboxQueue.queueMessage(RuntimeEnvironment.getApplication(), intent);
        // Pending messages are processed with sam's token, and the assertions below expect the
        // chat's last user to be u1.
        OutboxQueue.processPendingMessages(RuntimeEnvironment.getApplication(), samToken);

        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        ChatRemoteImpl chats = new ChatRemoteImpl(env.getApi().mobileApi, Providers.getGson(), alexToken,
                env.getSettings().urls().media());
        List<JsonAdapter.JsonChat> list = new ArrayList<>(chats.fetchChats(new Date(), 0, null));
        assertEquals(1, list.size());
        JsonAdapter.JsonChat chat = list.get(0);
        assertEquals("u1", chat.lastUserId());
        // count() is checked as 1 before any messages are fetched, while countFor on the same chat
        // is expected to be 0 once getChatMessages has read them.
        assertEquals(1, chats.count());
        List<JsonAdapter.JsonMessage> messages = ChatMessageApi.getChatMessages(rest, alexToken, chat.chatId(), new Date(), 0);
        assertEquals("Coming to the match?", messages.get(0).body());
        assertEquals(0, chats.countFor(chat.chatId()));
    }
}
