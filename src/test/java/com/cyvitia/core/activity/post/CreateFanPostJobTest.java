/*
 * Robolectric test, against a stub server shared by the whole class, in which the user checks in
 * at the Fan Zone event and writes a text post from the main screen's post button. The post screen
 * is built from the intent the button started, the send service is run by hand, and the post is
 * then checked both in the event's stream and in the server's stored state. checkInAtTheFanZone
 * and serverPost are package-visible helpers that the photo-post test also uses.
 */
package com.cyvitia.core.activity.post;

import static com.cyvitia.launch.FixturesScreens.list;
import static com.cyvitia.launch.FixturesScreens.openEvent;
import static com.cyvitia.launch.FixturesScreens.openFixtures;
import static com.cyvitia.launch.FixturesScreens.openMainScreen;
import static com.cyvitia.launch.FixturesScreens.pickFromPostButton;
import static com.cyvitia.launch.FixturesScreens.rowTexts;
import static com.cyvitia.launch.FixturesScreens.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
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

/** Checked in at an event, the user writes a text post from the floating button; it shows in the event's stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class CreateFanPostJobTest {
    /**
     * Started once for the class and kept across its tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Opens the fan zone's page from the Fixtures tab and taps Check in on its overview, as the floating button needs. */
    static void checkInAtTheFanZone(SportsMainActivity main) {
        openFixtures(main);
        // Opens the event named "Fan Zone" from the upcoming list on the Fixtures tab.
        FragmentEventOverview overview = openEvent(main, list(main, FragmentUpcoming.class), "Fan Zone");
        ScreenViews.tap(overview.getListView(), "Check in");
        // Check-in completes asynchronously. The first row's text changing to "Checked in" is the
        // signal that the post button may be used.
        SignedInSession.await(() -> rowTexts(overview).get(0).contains("Checked in"));
    }

    /** The post the server keeps with that text. */
    static JsonObject serverPost(StubServer server, String text) throws Exception {
        Map<String, JsonObject> posts = MainScreenSession.serverState(server, "posts");
        // Only posts that have a text field are compared. get throws if no post with that text
        // exists, which fails the calling test.
        return posts.values().stream().filter(p -> p.has("text") && text.equals(p.get("text").getAsString())).findFirst().get();
    }

    @Test
    public void textPostShowsInTheEventStream() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = openMainScreen();
        checkInAtTheFanZone(main);
        // Takes the stream list from tab 1, together with the text "Alex Reed said" of an existing
        // post that must still be listed afterwards.
        ListFragment stream = showTab(main, 1, "Alex Reed said");

        pickFromPostButton(main, "Text post");
        CreatePostActivity post = Robolectric.buildActivity(CreatePostActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The post screen loads its event asynchronously, and posting waits on that.
        SignedInSession.await(() -> post.event != null);
        post.textPostHolder.postText.setText("Great atmosphere in the fan zone");
        post.findViewById(R.id.buttonPost).performClick();
        // Runs the service the post button started, which sends the post to the server.
        InboxScreens.runStartedServices();
        assertTrue(post.isFinishing());

        SignedInSession.await(() -> rowTexts(stream).toString().contains("Great atmosphere"));
        String rows = rowTexts(stream).toString();
        // Rows read as "author said | text", so the new post is attributed to the signed-in
        // account.
        assertTrue(rows, rows.contains("Sam Carter said | Great atmosphere in the fan zone"));
        assertTrue(rows, rows.contains("Alex Reed said | The fan zone opens two hours before every home match."));

        JsonObject sent = serverPost(server, "Great atmosphere in the fan zone");
        assertEquals("text", sent.get("type").getAsString());
        assertEquals(SignedInSession.USER_ID, sent.get("userId").getAsString());
    }
}
