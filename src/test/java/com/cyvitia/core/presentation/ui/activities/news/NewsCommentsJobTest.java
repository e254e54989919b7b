package com.cyvitia.core.presentation.ui.activities.news;

import static com.cyvitia.launch.MainScreenSession.openMainScreen;
import static com.cyvitia.launch.MainScreenSession.serverState;
import static com.cyvitia.launch.MainScreenSession.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.launch.AppRunner;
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
import java.util.List;
import java.util.Map;

/** Jobs 35 and 30: comments written under a news article, opened from the News tab, are sent and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi", application = SessionApplication.class)
public class NewsCommentsJobTest {

    private static final String TITLE = "New signing joins the squad";
    private static StubServer server;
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
        if (screen != null) screen.pause().stop().destroy();
    }

    /** Taps the article's row on the News tab and opens the screen it starts. */
    private NewsActivity openArticle() {
        SportsMainActivity main = openMainScreen(null);
        ((TabLayout) main.findViewById(R.id.activity_tabs)).getTabAt(2).select();
        View[] row = new View[1];
        AppRunner.waitFor(() -> (row[0] = rowWithText(main.findViewById(android.R.id.content), TITLE)) != null, 15000);
        assertNotNull("article listed", row[0]);
        assertTrue(tap(row[0]));
        Intent started = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(NewsActivity.class, started).setup();
        AppRunner.waitFor(() -> page(screen.get()).contains(TITLE), 15000);
        return screen.get();
    }

    private static void send(NewsActivity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.editTextMessage)).setText(text);
        activity.findViewById(R.id.buttonSendNow).performClick();
        AppRunner.runStartedServices();
    }

    @Test
    public void twoCommentsAreSentAndBothShownAndCounted() throws Exception {
        SignedInSession.signIn();
        NewsActivity activity = openArticle();

        send(activity, "Great signing, welcome T. Hart!");
        send(activity, "Two-year deal is good value.");
        AppRunner.waitFor(() -> page(activity).contains("Two-year deal is good value.") && "2".equals(commentCount(activity)), 10000);

        List<String> shown = page(activity);
        assertTrue(shown.toString(), shown.contains("Great signing, welcome T. Hart!"));
        assertTrue(shown.toString(), shown.contains("Two-year deal is good value."));
        assertEquals("2", commentCount(activity));
        Map<String, JsonObject> comments = serverState(server, "comments");
        int sent = 0;
        for (JsonObject c : comments.values()) {
            sent += c.get("text").getAsString().matches("Great signing.*|Two-year deal.*") ? 1 : 0;
        }
        assertEquals(2, sent);
    }

    @Test
    public void commentAfterTheSessionIsLostIsRefused() throws Exception {
        SignedInSession.signIn();
        NewsActivity activity = openArticle();
        // signed out meanwhile: the stored user id is gone
        Application.getPreferences().remove(AppConfig.PrefKeys.USER_ID_KEY).commit();
        Map<String, JsonObject> comments = serverState(server, "comments");
        int before = comments.size();

        send(activity, "Hello");
        settle(300);

        assertEquals(activity.getString(R.string.error_comment_queue_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(before, comments.size());
    }

    private static View rowWithText(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The article page shown. */
    private static View shownPage(NewsActivity activity) {
        android.support.v4.app.Fragment shown = ((TabFragmentAdapter) activity.binding.viewPager.getAdapter()).getCurrentFragment();
        return shown == null ? null : shown.getView();
    }

    private static List<String> page(NewsActivity activity) {
        return shownPage(activity) == null ? new ArrayList<>() : texts(shownPage(activity));
    }

    private static String commentCount(NewsActivity activity) {
        TextView counter = shownPage(activity) == null ? null : shownPage(activity).findViewById(R.id.commentsCounter);
        return counter == null ? null : String.valueOf(counter.getText());
    }

    /** Clicks the first view of the row that listens for clicks. */
    private static boolean tap(View view) {
        if (view.hasOnClickListeners()) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
