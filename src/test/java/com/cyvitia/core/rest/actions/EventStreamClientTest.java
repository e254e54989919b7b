/*
 * Signs in against a StubServer and creates a post stub for an event. It fills the stub as a text
 * post with addPost, then reads it back through both EventApi.getEventStream and
 * EventStreamClient.fetchPost. addPost needs the id that createPost returned, so the two calls
 * must run in this order.
 */
package com.cyvitia.core.rest.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.application.Environment;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.EventStreamEntry;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A fan's text post made in the three steps PostOutbox takes, then read back in the event stream. */
@RunWith(RobolectricTestRunner.class)
public class EventStreamClientTest {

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
    public void aCreatedPostShowsInTheEventStream() throws Exception {
        Environment rest = SignedInSession.environment();
        String token = SignedInSession.signIn("sam@example.com", "secret1");

        JsonAdapter.JsonPostStub stub = EventStreamClient.createPost(rest, token, "5eed0000000000000000ee01");
        // No user id is passed here; the post's author is checked below against the signed-in
        // account.
        EventStreamClient.addPost(rest, token, "5eed0000000000000000ee01", stub.cyvitiaId(), new Date(), 0f, 0f, "Sam Carter", "img/sam.png",
                JsonAdapter.JsonEventPostBase.TYPE.text, "See you at the fan zone");

        List<String> texts = new ArrayList<>();
        // The cast assumes every stream entry is a post; any other content type fails with
        // ClassCastException.
        for (EventStreamEntry entry : EventApi.getEventStream(rest, token, "5eed0000000000000000ee01", new Date(), 0)) {
            texts.add(((JsonAdapter.JsonPost) entry.contentEntry).text());
        }
        // Two texts: the new post and one already in the event's stream.
        assertEquals(2, texts.size());
        assertTrue(texts.contains("See you at the fan zone"));
        JsonAdapter.JsonPost post = EventStreamClient.fetchPost(rest, token, "5eed0000000000000000ee01", stub.cyvitiaId());
        assertEquals("u1", post.userId());
        assertEquals(JsonAdapter.JsonEventPostBase.TYPE.text, post.type());
    }
}
