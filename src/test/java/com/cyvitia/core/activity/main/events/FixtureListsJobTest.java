/*
 * Drives the signed-in fixtures screen against a stub server. It checks that the Upcoming and Past
 * lists show the server's events and that the right drawer's filter narrows them. The server is
 * shared by the class: it starts before the first test and stops after the last. pick opens the
 * drawer from the toolbar's refine action, taps a row by its text and checks that the drawer has
 * closed. Each filter change is then checked by waiting on the lists' rows, because they refill
 * asynchronously.
 */
package com.cyvitia.core.activity.main.events;

import static com.cyvitia.launch.FixturesScreens.drawFrames;
import static com.cyvitia.launch.FixturesScreens.list;
import static com.cyvitia.launch.FixturesScreens.openFixtures;
import static com.cyvitia.launch.FixturesScreens.openMainScreen;
import static com.cyvitia.launch.FixturesScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** The Upcoming / Past fixture lists from the server, and the category and venue filter in the right drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class FixtureListsJobTest {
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
    public void dropFilter() {
        // Clears every sticky event on the default EventBus after each test, so nothing posted
        // that way by one test is still delivered in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the drawer with the Categories menu item, taps the row that reads the text, and lets the drawer close. */
    private static ListView pick(SportsMainActivity main, String text) {
        Toolbar toolbar = main.findViewById(R.id.activity_toolbar);
        // performIdentifierAction reports whether the item's action ran, so a menu without this
        // item fails here rather than later at the drawer check.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_refine, 0));
        drawFrames(main, 500);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View right = main.findViewById(R.id.right_drawer);
        assertTrue(drawer.isDrawerOpen(right));
        ListView filters = right.findViewById(android.R.id.list);
        // The row's index in rows() serves as the child to click, its position and its id; a text
        // missing from the drawer gives -1.
        int at = rows(filters).indexOf(text);
        filters.performItemClick(filters.getChildAt(at), at, at);
        drawFrames(main, 500);
        assertFalse(drawer.isDrawerOpen(right));
        return filters;
    }

    @Test
    public void listsShowTheServersEventsAndTheDrawerFiltersThem() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = openMainScreen();
        openFixtures(main);
        ListView upcoming = list(main, FragmentUpcoming.class).getListView();
        ListView past = list(main, FragmentPast.class).getListView();
        // The lists fill asynchronously from the server, so the test waits until both counts match
        // before reading any row.
        SignedInSession.await(() -> rows(upcoming).size() == 2 && rows(past).size() == 1);
        assertTrue(rows(upcoming).get(0).startsWith("1 | Jan | 2020 | Fan Zone"));
        assertTrue(rows(upcoming).get(1).startsWith("Riverside FC v Hillside Town | May 1, 2099 | Riverside Park"));
        // (the league the Latest tab stored with the match shows last)
        assertTrue(rows(past).get(0).endsWith("Mar 14, 2021 | Hill Lane | County League"));

        // Categories by weight, then venues by name; a category keeps its events only.
        ListView filters = pick(main, "Matches");
        // Choosing Matches leaves two categories and two venues listed, and cuts the Upcoming list
        // from two rows to one below.
        assertEquals(Arrays.asList("Fan events", "Matches", "Hill Lane", "Riverside Park"), rows(filters));
        SignedInSession.await(() -> rows(upcoming).size() == 1);
        assertTrue(rows(upcoming).get(0).startsWith("Riverside FC v Hillside Town"));

        // A venue is added to the category; tapping the category again drops it and keeps the venue.
        pick(main, "Riverside Park");
        pick(main, "Matches");
        // Only index 3, Riverside Park, stays checked: the second Matches tap unchecked index 1
        // without unchecking the venue.
        assertEquals(Arrays.asList(false, false, false, true), Arrays.asList(filters.isItemChecked(0),
                filters.isItemChecked(1), filters.isItemChecked(2), filters.isItemChecked(3)));
        SignedInSession.await(() -> rows(upcoming).size() == 2 && !rows(past).get(0).contains("Hill Lane"));
        assertTrue(rows(upcoming).get(0).contains("Fan Zone"));
        // With only the venue filter left, the Past list holds no event and shows a single row
        // carrying the empty-list string instead.
        assertEquals(Collections.singletonList(main.getString(R.string.list_empty_past_events)), rows(past));
    }
}
