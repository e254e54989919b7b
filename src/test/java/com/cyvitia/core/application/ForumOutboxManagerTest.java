package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyvitia.core.activity.main.forum.ForumDataManager;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.datatype.jsonmodel.ForumTopic;
import com.cyvitia.core.rest.actions.ForumApi;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** The forum's categories stored at sign-in, then a new topic queued and sent by the forum outbox and read back in its category. */
@RunWith(RobolectricTestRunner.class)
public class ForumOutboxManagerTest {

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
    public void aQueuedTopicIsSentAndListedInItsCategory() throws Exception {
        Environment rest = SignedInSession.environment();
        EnvironmentRx env = SignedInSession.environmentRx();
        String token = SignedInSession.signIn("sam@example.com", "secret1");
        // After signing in the app stores the forum's categories (StartupActivity.persistLogin).
        ForumDataManager.refreshForumCategories(env, token);
        assertEquals("Match talk", DBForumCategory.findByCyvitiaCategoryId("fc-1").name);

        Intent intent = new Intent().putExtra("forum_parameter",
                new OutboxForumParcel(null, "Line-ups", "Who starts up front on Saturday?", "fc-1"));
        ForumOutboxManager.queueForumPost(RuntimeEnvironment.getApplication(), intent);
        ForumOutboxManager.processPendingQueue(RuntimeEnvironment.getApplication(), token);

        List<ForumTopic> topics = ForumApi.getForumTopics(rest, token, new Date(), 0, null, "fc-1");
        // the new topic, newest first, then the seeded one
        assertEquals(2, topics.size());
        assertEquals("Line-ups", topics.get(0).title);
        assertEquals("u1", topics.get(0).userId);
        assertEquals("Who starts up front on Saturday?",
                ForumApi.getForumTopicPosts(rest, token, topics.get(0).topicId, new Date(), 0).forumPost.body);
        assertEquals(1, ForumApi.getForumTopics(rest, token, new Date(), 0, null, "fc-2").size());
    }
}
