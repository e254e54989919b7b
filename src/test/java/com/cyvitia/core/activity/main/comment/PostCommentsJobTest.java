/*
 * Drives the real main screen end to end under Robolectric against a StubServer started once for
 * the class, with a sign-in before each test and the screen closed after it. Tests reach a fan
 * post through the Fixtures tab, the post's event and its stream tab, then compare the texts and
 * counter of the shown FragmentCommentsStream with the comments, likes and shares the server
 * holds. Loading is asynchronous, so every check polls with AppRunner.waitFor for up to 15
 * seconds. Sends run the services the Send button starts before the server is queried.
 */
package com.cyvitia.core.activity.main.comment;

import static com.cyvitia.launch.MainScreenSession.openMainScreen;
import static com.cyvitia.launch.MainScreenSession.serverState;
import static com.cyvitia.launch.MainScreenSession.serverCommentTexts;
import static com.cyvitia.launch.MainScreenSession.serverEntry;
import static com.cyvitia.launch.ScreenViews.tap;
import static com.cyvitia.launch.ScreenViews.tapRow;
import static com.cyvitia.launch.ScreenViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.ScreenRows;
import com.cyvitia.launch.ScreenViews;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The comments of a fan post, opened from the post's Comment button and from a tapped "post" notification (the
 * post not stored yet), are loaded from the server; comments sent from there show with the post's count; the post's
 * Like and Share there reach the server; the "older comments" row loads the page before the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi", application = SessionApplication.class)
public class PostCommentsJobTest {

    private static final String POST = "Who else is going to the Hillside game?";
    private static final String FAN_ZONE_POST = "The fan zone opens two hours before every home match.";
    /**
     * Shared by all tests, so comments sent in one test stay on the server for the next.
     */
    private static StubServer server;
    private SportsMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeMainScreen() {
        ScreenViews.close(main);
    }

    @Test
    public void commentsOpenFromThePostsCommentButtonAndTwoSentShowWithTheCount() throws Exception {
        SignedInSession.signIn();
        main = openMainScreen(null);
        View screen = main.findViewById(android.R.id.content);
        ((TabLayout) main.findViewById(R.id.activity_tabs)).getTabAt(1).select();
        Map<String, JsonObject> events = serverState(server, "events");
        // The fixtures list shows events by name, so the post's eventId is looked up in the
        // server's events to get the row text.
        String event = events.get(post().get("eventId").getAsString()).get("name").getAsString();
        // tapRow is retried until the event row has loaded.
        assertTrue("event listed", AppRunner.waitFor(() -> tapRow(screen, event), 15000));
        assertTrue("stream tab", AppRunner.waitFor(() -> tap(screen, main.getString(R.string.title_fixtures_stream)), 15000));
        assertTrue("post listed", AppRunner.waitFor(() -> ScreenViews.row(screen, POST) != null, 15000));
        // Taps the Comment label inside that post's own row, not another post's.
        assertTrue(tap(ScreenViews.row(screen, POST), main.getString(R.string.comment)));
        assertTrue("comments shown: " + comments(main), AppRunner.waitFor(() -> comments(main).containsAll(serverComments()), 15000));

        // The post's own Like and Share at the top of the comments screen.
        String key = "post:" + post().get("postId").getAsString();
        // These maps are fetched once and read again after the taps, so the checks below see the
        // server's changes only if serverState hands back live maps.
        Map<String, Set<String>> likes = serverState(server, "likes");
        Map<String, Integer> shares = serverState(server, "shares");
        assertTrue(tap(stream(main).getView(), main.getString(R.string.like)));
        // The Like label turns to Unlike once the like has gone through.
        assertTrue("liked", AppRunner.waitFor(() -> comments(main).contains(main.getString(R.string.unlike)), 15000));
        assertEquals(Collections.singleton(SignedInSession.USER_ID), likes.get(key));
        assertTrue(tap(stream(main).getView(), main.getString(R.string.share)));
        // Share opens a menu of targets; picking one should both count a share on the server and
        // start a chooser.
        assertTrue(ScreenRows.pickMenuItem(main, "Twitter"));
        assertTrue("shared", AppRunner.waitFor(() -> Integer.valueOf(1).equals(shares.get(key)), 15000));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        send(main, "See you at the turnstiles.");
        send(main, "I'll bring the flag.");

        // Every comment on the server for the post, the seeded ones included, so the counter is
        // expected to equal this list's size.
        List<String> sent = serverComments();
        assertTrue(sent.toString(), sent.containsAll(java.util.Arrays.asList("See you at the turnstiles.", "I'll bring the flag.")));
        // The wait's result is ignored; the asserts below give a message showing what was on
        // screen when it fails.
        AppRunner.waitFor(() -> comments(main).containsAll(sent) && commentCount(main).equals(String.valueOf(sent.size())), 15000);
        assertTrue(comments(main).toString(), comments(main).containsAll(sent));
        assertEquals(String.valueOf(sent.size()), commentCount(main));
    }

    @Test
    public void commentsOpenFromATappedPostNotificationAndAReplyShows() throws Exception {
        SignedInSession.signIn();
        JsonObject post = post();
        // Opens the main screen with what tapPushNotification returns for a "post" payload naming
        // the post and its event, so the comments load from the server without the stream being
        // opened first.
        main = openMainScreen(ScreenViews.tapPushNotification("{\"type\":\"post\",\"postId\":\""
                + post.get("postId").getAsString() + "\",\"eventId\":\"" + post.get("eventId").getAsString()
                + "\",\"alert\":\"Alex Reed commented on your post\"}"));

        List<String> onServer = serverComments();
        // The post's own text is expected at the top along with its comments.
        AppRunner.waitFor(() -> comments(main).containsAll(onServer) && comments(main).contains(POST), 15000);
        assertTrue(comments(main).toString(), comments(main).contains(POST) && comments(main).containsAll(onServer));
        assertEquals(String.valueOf(onServer.size()), commentCount(main));

        send(main, "Thanks, see you there.");
        // Checked right after send, which runs the started services, so the comment has to be on
        // the server already.
        assertTrue(serverComments().contains("Thanks, see you there."));
        AppRunner.waitFor(() -> comments(main).contains("Thanks, see you there."), 15000);
        assertTrue(comments(main).toString(), comments(main).contains("Thanks, see you there."));
    }

    @Test
    public void theOlderCommentsRowLoadsTheCommentsBeforeTheFirstPage() throws Exception {
        // The token lets comments be posted straight to the server before the screen opens.
        String token = SignedInSession.signIn();
        JsonObject post = serverEntry(server, "posts", "text", FAN_ZONE_POST);
        for (int i = 1; i <= 20; i++) {
            // Timestamps are a minute apart in creation order; %02d pads i, so i = 5 gives 10:05.
            ScreenRows.postToServer("comments", token, "type", "post", "eventid", post.get("eventId").getAsString(),
                    "postid", post.get("postId").getAsString(), "body", "Fan zone note " + i,
                    "created", String.format("2021-04-01T10:%02d:00.000Z", i));
        }
        main = openMainScreen(null);
        openComments(main, FAN_ZONE_POST);
        String older = main.getString(R.string.load_older_comments);
        // The server sends 15 comments a page: the newest 15 show, under the older comments row.
        assertTrue("first page: " + comments(main), AppRunner.waitFor(
                () -> comments(main).contains(older) && comments(main).contains("Fan zone note 6"), 15000));
        // 20 comments with 15 a page: the first page holds notes 6 to 20, so note 5 must still be
        // hidden.
        assertFalse(comments(main).contains("Fan zone note 5"));

        assertTrue(ScreenViews.tapRow(stream(main).getView(), older));
        List<String> olderNotes = java.util.Arrays.asList("Fan zone note 1", "Fan zone note 2", "Fan zone note 3",
                "Fan zone note 4", "Fan zone note 5");
        // After the older page loads, notes 1 to 5 appear and the row is expected to go, as no
        // comment lies before note 1.
        assertTrue("older comments: " + comments(main), AppRunner.waitFor(
                () -> comments(main).containsAll(olderNotes) && !comments(main).contains(older), 15000));
    }

    /** Opens the post's comments from its Comment button: Fixtures tab, the post's event, its stream tab. */
    private static void openComments(SportsMainActivity main, String postText) throws Exception {
        View screen = main.findViewById(android.R.id.content);
        ((TabLayout) main.findViewById(R.id.activity_tabs)).getTabAt(1).select();
        Map<String, JsonObject> events = serverState(server, "events");
        // The post's eventId, found by its text, gives the event name to tap.
        String event = events.get(serverEntry(server, "posts", "text", postText).get("eventId").getAsString())
                .get("name").getAsString();
        assertTrue("event listed", AppRunner.waitFor(() -> tapRow(screen, event), 15000));
        assertTrue("stream tab", AppRunner.waitFor(() -> tap(screen, main.getString(R.string.title_fixtures_stream)), 15000));
        assertTrue("post listed", AppRunner.waitFor(() -> ScreenViews.row(screen, postText) != null, 15000));
        assertTrue(tap(ScreenViews.row(screen, postText), main.getString(R.string.comment)));
    }

    /** The seeded fan post with that text, as the server keeps it. */
    private static JsonObject post() throws Exception {
        // Looked up again on each call rather than cached.
        return serverEntry(server, "posts", "text", POST);
    }

    /** The texts of the post's comments on the server. */
    private static List<String> serverComments() throws Exception {
        return serverCommentTexts(server, "postId", post().get("postId").getAsString());
    }

    private static void send(SportsMainActivity main, String text) throws Exception {
        // The send box and button live on the comments fragment's view, which must be shown.
        View page = stream(main).getView();
        ((EditText) page.findViewById(R.id.editTextMessage)).setText(text);
        page.findViewById(R.id.buttonSendNow).performClick();
        // Sending goes through a started service, which Robolectric does not run by itself.
        AppRunner.runStartedServices();
    }

    private static FragmentCommentsStream stream(SportsMainActivity main) {
        // The FragmentCommentsStream currently shown, or null before it appears.
        return ScreenRows.shown(main.getSupportFragmentManager(), FragmentCommentsStream.class);
    }

    private static List<String> comments(SportsMainActivity main) {
        FragmentCommentsStream stream = stream(main);
        // An empty list before the fragment or its view exists lets polling conditions simply stay
        // false instead of throwing.
        return stream == null || stream.getView() == null ? new ArrayList<>() : texts(stream.getView());
    }

    /** The comment counter of the post at the top of the comments screen. */
    private static String commentCount(SportsMainActivity main) {
        // Assumes the comments fragment is shown; called only after it has loaded.
        TextView counter = stream(main).getView().findViewById(R.id.textViewCommentsCounter);
        return String.valueOf(counter.getText());
    }
}
