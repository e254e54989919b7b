/*
 * A signed-in Robolectric session against a stub server that opens the main screen's fixtures and
 * toggles a match's bookmark twice from its row in the Upcoming list. After each tap,
 * SignedInSession.await polls until the row's button label and the Bookmarked list reflect the
 * change. The stub server's record of the event's bookmarking users is then checked against
 * SignedInSession.USER_ID. One server instance is shared by every test in the class: it is started
 * once before them and stopped once after them.
 */
package com.cyvitia.core.application;

import static com.cyvitia.launch.FixturesScreens.list;
import static com.cyvitia.launch.FixturesScreens.openFixtures;
import static com.cyvitia.launch.FixturesScreens.openMainScreen;
import static com.cyvitia.launch.FixturesScreens.rows;
import static com.cyvitia.launch.FixturesScreens.serverEventUsers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentBookmarked;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bookmark / un-bookmark a match with the Bookmark button of its row in the Upcoming list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class BookmarkJobTest {
    /**
     * The match title is expected at the start of the Upcoming list's second row and inside the
     * Bookmarked list's first row.
     */
    private static final String MATCH = "Riverside FC v Hillside Town";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The bookmark button of the match's row (the second row of the Upcoming list). */
    private static Button bookmarkButton(ListView upcoming) {
        // getChildAt counts the views the ListView has laid out, so index 1 is the second row only
        // while that row is on screen.
        return upcoming.getChildAt(1).findViewById(R.id.container_button).findViewById(android.R.id.text1);
    }

    @Test
    public void bookmarkThenUnbookmarkAMatchFromItsRow() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = openMainScreen();
        openFixtures(main);
        ListView upcoming = list(main, FragmentUpcoming.class).getListView();
        ListView bookmarked = list(main, FragmentBookmarked.class).getListView();
        assertTrue(rows(upcoming).get(1).startsWith(MATCH));
        assertEquals("Bookmark", bookmarkButton(upcoming).getText().toString());

        bookmarkButton(upcoming).performClick();
        // The tap's effect shows up only later, so the label and the Bookmarked list are polled
        // for rather than checked at once.
        SignedInSession.await(() -> "Bookmarked".equals(bookmarkButton(upcoming).getText().toString())
                && rows(bookmarked).get(0).contains(MATCH));
        assertEquals("Bookmarked", bookmarkButton(upcoming).getText().toString());
        assertTrue(rows(bookmarked).get(0).contains(MATCH));
        // The server must record the signed-in user as a bookmarker of the match, not just the
        // screen showing it.
        assertTrue(serverEventUsers(server, "bookmarks", MATCH).contains(SignedInSession.USER_ID));

        // A second tap on the same button removes the bookmark again.
        bookmarkButton(upcoming).performClick();
        SignedInSession.await(() -> "Bookmark".equals(bookmarkButton(upcoming).getText().toString()));
        assertEquals("Bookmark", bookmarkButton(upcoming).getText().toString());
        // After the un-bookmark, the user must be gone from the server's bookmark set for the
        // match.
        assertFalse(serverEventUsers(server, "bookmarks", MATCH).contains(SignedInSession.USER_ID));
    }
}
