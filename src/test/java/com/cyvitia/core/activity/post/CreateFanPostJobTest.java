package com.cyvitia.core.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvitia.core.activity.main.fixtures.FragmentEventStream;
import com.cyvitia.core.application.CheckInService;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.launch.ListLoads;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 28: a text post written on the create-post screen for the checked-in event goes through the send service to the event's stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class CreateFanPostJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void runService(Intent intent) {
        assertEquals(CyvitiaService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(CyvitiaService.class, intent).create().handleIntent();
    }

    @Test
    public void textPostReachesTheEventStream() throws Exception {
        SignedInSession.signIn();
        CheckInService.checkIn("5eed0000000000000000ee01");
        SignedInSession.await(() -> !CheckInService.isCheckInPending("5eed0000000000000000ee01"));

        Intent open = CreatePostActivity.newIntent(RuntimeEnvironment.getApplication(), CreatePostActivity.POST_TYPE.Text, "5eed0000000000000000ee01", 0);
        CreatePostActivity activity = Robolectric.buildActivity(CreatePostActivity.class, open).setup().get();
        SignedInSession.await(() -> activity.event != null);
        activity.textPostHolder.postText.setText("Great atmosphere in the fan zone");
        activity.findViewById(R.id.buttonPost).performClick();

        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("CyvitiaService.intent.action.sendpost", send.getAction());
        runService(send);
        SignedInSession.await(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // Queuing starts the outbox run, which sends the post.
        Intent queue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("CyvitiaService.intent.action.sendpendingqueue", queue.getAction());
        runService(queue);

        Object stream = ListLoads.load(ListLoads.remote(FragmentEventStream.buildArguments("5eed0000000000000000ee01"), 1));
        List<String> texts = new ArrayList<>();
        for (Object item : ListLoads.data(stream)) {
            if (item instanceof DBPost) texts.add(((DBPost) item).text);
        }
        assertTrue(texts.toString(), texts.contains("Great atmosphere in the fan zone"));
    }
}
