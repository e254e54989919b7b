package com.cyvitia.core.activity.post;

import static com.cyvitia.launch.EventScreens.openEvent;
import static com.cyvitia.launch.EventScreens.openFixtures;
import static com.cyvitia.launch.EventScreens.page;
import static com.cyvitia.launch.EventScreens.rowTexts;
import static com.cyvitia.launch.EventScreens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.fragment.BaseTabbedFragment;
import com.cyvitia.launch.EventScreens;
import com.cyvitia.launch.InboxScreens;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.ScreenViews;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Job 28: checked in at an event, the user writes a text post from the floating button; it shows in the event's stream. */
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

    /** Opens the fan zone's page and taps Check in on its overview, as the floating button needs. */
    static BaseTabbedFragment checkInAtTheFanZone(SportsMainActivity main) {
        BaseTabbedFragment fanZone = openEvent(openFixtures(main), 1, "Fan Zone");
        ListFragment overview = (ListFragment) page(fanZone, 0);
        SignedInSession.await(() -> overview.getListAdapter() != null && overview.getListAdapter().getCount() > 0);
        ScreenViews.tap(overview.getListView(), "Check in");
        SignedInSession.await(() -> rowTexts(overview).get(0).contains("Checked in"));
        return fanZone;
    }

    /** The post the server keeps with that text. */
    static JsonObject serverPost(StubServer server, String text) throws Exception {
        Map<String, JsonObject> posts = MainScreenSession.serverState(server, "posts");
        return posts.values().stream().filter(p -> p.has("text") && text.equals(p.get("text").getAsString())).findFirst().get();
    }

    @Test
    public void textPostShowsInTheEventStream() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = MainScreenSession.openMainScreen(null);
        BaseTabbedFragment fanZone = checkInAtTheFanZone(main);
        ListFragment stream = showTab(fanZone, 1, "Alex Reed said");

        EventScreens.pickFromPostButton(main, "Text post");
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SignedInSession.await(() -> post.event != null);
        post.textPostHolder.postText.setText("Great atmosphere in the fan zone");
        post.findViewById(R.id.buttonPost).performClick();
        InboxScreens.runStartedServices();
        assertTrue(post.isFinishing());

        SignedInSession.await(() -> rowTexts(stream).toString().contains("Great atmosphere"));
        String rows = rowTexts(stream).toString();
        assertTrue(rows, rows.contains("Sam Carter said | Great atmosphere in the fan zone"));
        assertTrue(rows, rows.contains("Alex Reed said | The fan zone opens two hours before every home match."));

        JsonObject sent = serverPost(server, "Great atmosphere in the fan zone");
        assertEquals("text", sent.get("type").getAsString());
        assertEquals(SignedInSession.USER_ID, sent.get("userId").getAsString());
    }
}
