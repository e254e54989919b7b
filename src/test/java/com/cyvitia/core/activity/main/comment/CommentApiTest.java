package com.cyvitia.core.activity.main.comment;

import static org.junit.Assert.assertEquals;

import com.cyvitia.core.application.Environment;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** Commenting on an event post, as the outbox sends it and the comments screen reloads it. */
@RunWith(RobolectricTestRunner.class)
public class CommentApiTest {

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
    public void aPostedCommentIsListedAndCounted() throws Exception {
        Environment rest = SignedInSession.environment();
        String token = SignedInSession.signIn("sam@example.com", "secret1");

        JsonAdapter.JsonPostComment sent = CommentApi.postComment(rest, token, "5eed0000000000000000ee01", "5eed0000000000000000fe04", new Date(), "Great news");

        List<JsonAdapter.JsonPostComment> comments = CommentApi.fetchComments(rest, token, "5eed0000000000000000fe04", new Date(), 0);
        assertEquals(1, comments.size());
        assertEquals(sent.cyvitiaId(), comments.get(0).cyvitiaId());
        assertEquals("Great news", comments.get(0).text());
        assertEquals("u1", comments.get(0).userId());
        assertEquals(1, CommentApi.fetchPostMeta(rest, token, "5eed0000000000000000ee01", "5eed0000000000000000fe04").numComments);
    }
}
