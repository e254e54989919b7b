package com.cyvitia.core.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBForumTopicStream;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 38: a new forum topic submitted on the create-topic screen is queued, sent, and listed under its category. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class CreateForumTopicJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void submittedTopicIsQueuedSentAndListedInItsCategory() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1"); // also stores the forum categories
        CreateForumTopicActivity activity = Robolectric.buildActivity(CreateForumTopicActivity.class).setup().get();

        activity.onSubmit("Team news", "Who starts on Saturday?", "fc-1");
        assertEquals(2, AppRunner.runStartedServices()); // queue the topic, then send the queue

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        DBForumTopic topic = new Select().from(DBForumTopic.class).where("title=?", "Team news").executeSingle();
        assertNotNull(topic);
        assertFalse("server id in place of the outbox id", topic.cyvitiaTopicId.startsWith("out_"));
        assertEquals("fc-1", topic.category.cyvitiaCategoryId);
        assertEquals(0, new Select().from(DBOutboxForum.class).count());
        DBForumTopicStream listed = new Select().from(DBForumTopicStream.class)
                .where("forumTopic=?", topic.getId()).executeSingle();
        assertNotNull("listed in the category's topic stream", listed);
        assertEquals(DBForumTopicStream.TYPE.standard, listed.topicType);
    }
}
