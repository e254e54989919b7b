/*
 * Opens a news article the way a tapped "news" push notification does. The main screen receives
 * the notification intent and starts NewsActivity, and the test builds that activity from the
 * recorded intent. Comments are typed and sent, AppRunner runs the services the send started, and
 * the test compares the server's comment texts and the page's shown texts. The main and screen
 * fields are set per test by openArticle and closed after each test. One test removes the stored
 * user id first and checks that the comment is refused and never sent.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import static com.cyvitia.launch.MainScreenSession.openMainScreen;
import static com.cyvitia.launch.MainScreenSession.serverState;
import static com.cyvitia.launch.MainScreenSession.serverCommentTexts;
import static com.cyvitia.launch.MainScreenSession.serverEntry;
import static com.cyvitia.launch.MainScreenSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.launch.AppRunner;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Comments written in the comment box of a news article, opened from a tapped "news" notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi", application = SessionApplication.class)
public class NewsCommentsJobTest {

    private static final String TITLE = "New signing joins the squad";
    private static StubServer server;
    /**
     * Set by openArticle and closed by closeArticle.
     */
    private SportsMainActivity main;
    private ActivityController<NewsActivity> screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeArticle() {
        // screen stays null if openArticle failed before building the activity. Tearing it down
        // keeps a live article screen from carrying into the next test.
        if (screen != null) screen.pause().stop().destroy();
        ScreenViews.close(main);
    }

    @Test
    public void twoCommentsAreSentAndBothShownWithTheCount() throws Exception {
        NewsActivity activity = openArticle();

        send(activity, "Great signing, welcome T. Hart!");
        send(activity, "Two-year deal is good value.");

        List<String> sent = serverComments();
        // The server keeps the comments in the order they were sent.
        assertEquals(Arrays.asList("Great signing, welcome T. Hart!", "Two-year deal is good value."), sent);
        // The page only updates after the server round trip, so this polls with a 15000 limit. The
        // assertions that follow repeat the check and print the page texts on failure.
        AppRunner.waitFor(() -> page(activity).containsAll(sent) && "2".equals(commentCount(activity)), 15000);
        assertTrue(page(activity).toString(), page(activity).containsAll(sent));
        assertEquals("2", commentCount(activity));
    }

    @Test
    public void commentAfterTheSessionIsLostIsRefused() throws Exception {
        NewsActivity activity = openArticle();
        // signed out meanwhile: the stored user id is gone
        Application.getPreferences().remove(AppConfig.PrefKeys.USER_ID_KEY).commit();
        int before = serverComments().size();

        send(activity, "Hello");
        // The pause lets the refused send finish and its toast appear before anything is checked.
        settle(300);

        assertEquals(activity.getString(R.string.error_comment_queue_failed), ShadowToast.getTextOfLatestToast());
        // A refused comment must leave the server's count unchanged and must not show on the page.
        assertEquals(before, serverComments().size());
        assertTrue(page(activity).toString(), !page(activity).contains("Hello"));
    }

    /** Signs in and opens the article from a tapped "news" notification: the main screen starts the article screen. */
    private NewsActivity openArticle() throws Exception {
        SignedInSession.signIn();
        // The push payload names the article by its server newsId and uses the title as the alert.
        main = openMainScreen(ScreenViews.tapPushNotification(
                "{\"type\":\"news\",\"newsId\":\"" + article().get("newsId").getAsString() + "\",\"alert\":\"" + TITLE + "\"}"));
        Intent started = shadowOf(main).getNextStartedActivity();
        // setup() drives the activity through create, start and resume.
        screen = Robolectric.buildActivity(NewsActivity.class, started).setup();
        // The method returns only once the article's title shows on the page.
        AppRunner.waitFor(() -> page(screen.get()).contains(TITLE), 15000);
        return screen.get();
    }

    /** Types the comment into the comment box and taps send; the service runs what the app started. */
    private static void send(NewsActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText(text);
        activity.findViewById(R.id.buttonSendNow).performClick();
        // Robolectric records started services without running them, so they are run here to
        // deliver the comment.
        AppRunner.runStartedServices();
    }

    private static JsonObject article() throws Exception {
        // Looks up the server's news entry whose title equals TITLE.
        return serverEntry(server, "news", "title", TITLE);
    }

    /** The texts of the article's comments on the server. */
    private static List<String> serverComments() throws Exception {
        return serverCommentTexts(server, "newsId", article().get("newsId").getAsString());
    }

    /** The article page shown. */
    private static View shownPage(NewsActivity activity) {
        // Reads the pager through the activity's view binding.
        Fragment shown = ((TabFragmentAdapter) activity.binding.viewPager.getAdapter()).getCurrentFragment();
        return shown == null ? null : shown.getView();
    }

    private static List<String> page(NewsActivity activity) {
        // With no page yet this gives an empty list, so the waits' contains checks fail and keep
        // polling instead of throwing.
        return shownPage(activity) == null ? new ArrayList<>() : ScreenViews.texts(shownPage(activity));
    }

    /** The comment counter of the article's header. */
    private static String commentCount(NewsActivity activity) {
        // Null when there is no page or no counter yet. "2".equals(null) is false, so the wait
        // goes on.
        TextView counter = shownPage(activity) == null ? null : shownPage(activity).findViewById(R.id.commentsCounter);
        return counter == null ? null : String.valueOf(counter.getText());
    }
}
