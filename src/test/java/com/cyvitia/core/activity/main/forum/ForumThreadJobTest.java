package com.cyvitia.core.activity.main.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Job 37: a reply written in a forum thread is queued, sent, and read back into the thread from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ForumThreadJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What the create-topic screen and the thread's reply button hand to CyvitiaService. */
    private static void send(OutboxForumParcel parcel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CyvitiaService.class);
        intent.setAction("CyvitiaService.intent.action.sendforumtopic");
        intent.putExtra("forum_parameter", parcel);
        RuntimeEnvironment.getApplication().startService(intent);
        assertEquals(2, AppRunner.runStartedServices());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyIsSentAndShownAfterTheFirstPost() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        send(new OutboxForumParcel(null, "Away day", "Who is travelling?", "fc-1"));
        DBForumTopic topic = new Select().from(DBForumTopic.class).where("title=?", "Away day").executeSingle();

        send(new OutboxForumParcel(topic.cyvitiaTopicId, null, "Count me in", null));

        assertEquals(0, new Select().from(DBOutboxForum.class).count());
        DBForumPost reply = new Select().from(DBForumPost.class).where("body=?", "Count me in").executeSingle();
        assertNotNull(reply);
        assertFalse("server id in place of the outbox id", reply.cyvitiaPostId.startsWith("out_"));
        assertEquals(1, DBForumTopic.findByCyvitiaTopicId(topic.cyvitiaTopicId).numReplies);

        ForumStreamHelper.DBLoaderForumTopicPosts thread = new ForumStreamHelper.DBLoaderForumTopicPosts(
                RuntimeEnvironment.getApplication(), ForumStreamHelper.DBLoaderForumTopicPosts.buildArguments(topic.cyvitiaTopicId));
        List<Integer> cells = new ArrayList<>();
        for (CellAdapters.CellItem cell : (Collection<CellAdapters.CellItem>) thread.loadData()) {
            cells.add(cell.viewType);
        }
        // first post, "replies" header, the reply
        assertEquals(java.util.Arrays.asList(24, 18, 25), cells);
    }
}
