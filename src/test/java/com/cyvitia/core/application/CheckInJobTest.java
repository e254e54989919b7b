/*
 * Signs in against a shared stub server, opens fixtures and checks in from an event's overview
 * header, first for an event the server accepts, then for a match the server refuses as too soon.
 * A success turns the button into "Checked in" and adds the user to the server's check-ins for the
 * event. A refusal shows the server's reason as a toast and leaves the button and the server state
 * unchanged. After each tap, SignedInSession.await polls for the expected label or toast.
 */
package com.cyvitia.core.application;

import static com.cyvitia.launch.FixturesScreens.list;
import static com.cyvitia.launch.FixturesScreens.openEvent;
import static com.cyvitia.launch.FixturesScreens.openFixtures;
import static com.cyvitia.launch.FixturesScreens.openMainScreen;
import static com.cyvitia.launch.FixturesScreens.row;
import static com.cyvitia.launch.FixturesScreens.serverEventUsers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
import com.cyvitia.launch.MainScreenSession;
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
import org.robolectric.shadows.ShadowToast;

/** Check in to an event with the Check in button of its overview; one that has not opened yet is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class CheckInJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The Check in button of the overview's header (view type 3 for an event, 1 for a match). */
    private static Button checkInButton(FragmentEventOverview overview, int headerType) {
        // The header is looked up by adapter view type, because event and match overviews use
        // different header layouts.
        View header = row(overview, headerType);
        return header.findViewById(R.id.container_button1).findViewById(android.R.id.text1);
    }

    @Test
    public void checkInMarksTheEventAndAnEarlyOneShowsTheServersReason() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = openMainScreen();
        openFixtures(main);

        FragmentEventOverview fanZone = openEvent(main, list(main, FragmentUpcoming.class), "Fan Zone");
        // The button is looked up again for every check because the header row may be rebuilt
        // after the tap.
        checkInButton(fanZone, 3).performClick();
        SignedInSession.await(() -> "Checked in".equals(checkInButton(fanZone, 3).getText().toString()));
        assertEquals("Checked in", checkInButton(fanZone, 3).getText().toString());
        // The user id must also be in the server's check-in set for Fan Zone.
        assertTrue(serverEventUsers(server, "checkins", "Fan Zone").contains(SignedInSession.USER_ID));

        // The match opens for check-in in 2099: the server's TOO_SOON is shown and nothing changes.
        main.onBackPressed();
        // Going back and settling for 300 ms lets the fixtures list return before the next event
        // is opened from it.
        MainScreenSession.settle(300);
        FragmentEventOverview match = openEvent(main, list(main, FragmentUpcoming.class), "Riverside FC v Hillside Town");
        checkInButton(match, 1).performClick();
        // The expected toast is built from the same format and reason strings the app uses, so the
        // comparison is exact.
        String tooSoon = main.getString(R.string.server_error_fmt, main.getString(R.string.server_error_too_soon));
        // A refused check-in is seen only as the latest toast, so that toast is polled for.
        SignedInSession.await(() -> tooSoon.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tooSoon, ShadowToast.getTextOfLatestToast());
        // The refused match keeps its "Check in" label.
        assertEquals("Check in", checkInButton(match, 1).getText().toString());
        // The server recorded no check-in for the match.
        assertTrue(serverEventUsers(server, "checkins", "Riverside FC v Hillside Town").isEmpty());
    }
}
