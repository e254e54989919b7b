/*
 * Robolectric tests against a shared stub server that open an event's overview, find its enquiry
 * cell by view type and send enquiries from it. Each test first submits an empty form and expects
 * a warning dialogue. It then fills the form and expects the sent toast and an enquiry stored on
 * the server. openCell must run first, since it sets the main and overview fields that warning,
 * pickDate and sent read. Dialogues and the date picker are found through the overview's fragment
 * manager. After each interaction, the screen is settled for a fixed number of milliseconds.
 */
package com.cyvitia.core.application;

import static com.cyvitia.launch.FixturesScreens.list;
import static com.cyvitia.launch.FixturesScreens.openEvent;
import static com.cyvitia.launch.FixturesScreens.openFixtures;
import static com.cyvitia.launch.FixturesScreens.openMainScreen;
import static com.cyvitia.launch.FixturesScreens.row;
import static com.cyvitia.launch.FixturesScreens.serverEvent;
import static com.cyvitia.launch.FixturesScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.events.FragmentPast;
import com.cyvitia.core.activity.main.events.FragmentUpcoming;
import com.cyvitia.core.activity.main.fixtures.FragmentEventOverview;
import com.cyvitia.core.fragment.DatePickerFragment;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * An enquiry sent from the enquiry cell of an event's overview, each kind from its own button: booking (Fan
 * Zone), date (the past match) and general (the upcoming match). An empty form gets its message instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class EnquiryJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Both fields are set by openCell and belong to the current test only.
     */
    private SportsMainActivity main;
    private FragmentEventOverview overview;

    private View openCell(Class<? extends ListFragment> list, String event, int viewType) throws Exception {
        SignedInSession.signIn();
        main = openMainScreen();
        openFixtures(main);
        overview = openEvent(main, list(main, list), event);
        // The view types used are 8 for the booking cell, 9 for the date cell and 10 for the
        // general cell.
        return row(overview, viewType);
    }

    /** Taps the cell's view that shows the text (or has it as content description) and lets the screen settle. */
    private static void tap(View cell, String text) {
        View view = withText(cell, text, true);
        assertNotNull(text, view);
        view.performClick();
        MainScreenSession.settle(200);
    }

    /** The message of the warning dialogue the cell showed, closed with its OK button. */
    private String warning() {
        // The warning is found by its fragment tag and cast to MaterialDialog to read its content
        // text.
        DialogFragment shown = (DialogFragment) overview.getFragmentManager().findFragmentByTag("dialogue_fragment");
        MaterialDialog dialog = (MaterialDialog) shown.getDialog();
        String message = dialog.getContentView().getText().toString();
        // Pressing OK dismisses the dialogue before the form is filled in.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        MainScreenSession.settle(100);
        return message;
    }

    /** Picks the day in the date picker the cell opened and presses its OK button. */
    private void pickDate(int year, int month, int day) {
        // The date picker is found by type among all of the overview's fragments. Having none
        // fails the test with "no date picker".
        for (Fragment f : overview.getFragmentManager().getFragments()) {
            if (f instanceof DatePickerFragment) {
                DatePickerDialog dialog = (DatePickerDialog) ((DatePickerFragment) f).getDialog();
                // DatePickerDialog months count from 0, so (2099, 4, 1) is May 1, 2099, the date
                // the cells are expected to show.
                dialog.updateDate(year, month, day);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                MainScreenSession.settle(200);
                return;
            }
        }
        throw new AssertionError("no date picker");
    }

    /** Waits for the sent toast and returns the enquiry the server stored for the event. */
    private JsonObject sent(String event) throws Exception {
        String sent = main.getString(R.string.enquiry_sent);
        SignedInSession.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        // Enquiries are tied to the event by the server's eventId, stored in each enquiry's
        // targetid field.
        String eventId = serverEvent(server, event).get("eventId").getAsString();
        // The first stored enquiry whose target matches the event is returned. Having none fails
        // with "no enquiry for" and the event name.
        for (JsonObject enquiry : MainScreenSession.<List<JsonObject>>serverState(server, "enquiries")) {
            if (eventId.equals(enquiry.get("targetid").getAsString())) {
                return enquiry;
            }
        }
        throw new AssertionError("no enquiry for " + event);
    }

    @Test
    public void bookingEnquiryNeedsItsDatesAndCountsThePeople() throws Exception {
        View cell = openCell(FragmentUpcoming.class, "Fan Zone", 8);
        tap(cell, "Send enquiry");
        // Sending before any date is picked gets the fill-in warning instead of a request.
        assertEquals(main.getString(R.string.fill_in_fileds), warning());

        tap(cell, "Arrival date");
        pickDate(2099, 4, 1);
        // Two "+" taps and one "-" tap leave the people count at 2, which is checked on screen and
        // as numpeople on the server.
        tap(cell, "+");
        tap(cell, "+");
        tap(cell, "-");
        firstEditText(cell).setText("Two of us");
        assertNotNull(withText(cell, "May 1, 2099"));
        // Besides the arrival day, the cell also shows the following day, May 2, 2099.
        assertNotNull(withText(cell, "May 2, 2099"));
        assertNotNull(withText(cell, "2"));
        tap(cell, "Send enquiry");

        JsonObject enquiry = sent("Fan Zone");
        assertEquals(2, enquiry.get("numpeople").getAsInt());
        assertEquals("Two of us", enquiry.get("genenquiry").getAsString());
    }

    @Test
    public void dateEnquiryNeedsItsDate() throws Exception {
        View cell = openCell(FragmentPast.class, "Hillside Town v Riverside FC", 9);
        tap(cell, "Send enquiry");
        assertEquals(main.getString(R.string.fill_in_fileds), warning());

        tap(cell, "Date");
        pickDate(2099, 4, 1);
        assertNotNull(withText(cell, "May 1, 2099"));
        tap(cell, "Send enquiry");

        assertNotNull(sent("Hillside Town v Riverside FC").get("enqdate"));
    }

    @Test
    public void generalEnquiryNeedsSomeText() throws Exception {
        View cell = openCell(FragmentUpcoming.class, "Riverside FC v Hillside Town", 10);
        tap(cell, "Confirm");
        // A general enquiry with empty text gets the no-extra-info warning.
        assertEquals(main.getString(R.string.error_no_extra_info), warning());

        firstEditText(cell).setText("Is there parking?");
        tap(cell, "Confirm");

        assertEquals("Is there parking?", sent("Riverside FC v Hillside Town").get("genenquiry").getAsString());
    }

    /**
     * Depth-first search for the first EditText in the view tree. It returns null if the tree has
     * none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
