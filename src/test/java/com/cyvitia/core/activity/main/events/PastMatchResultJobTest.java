/*
 * Opens the signed-in main screen against a stub server and switches to the event lists' Past tab.
 * It then checks the team names, scores and scorers in the first finished-match cell. rowOfType
 * scans the Past fragment's adapter for a cell type and returns -1 while the fragment or adapter
 * is missing, so await can poll with it. The adapter position it finds is then turned into a child
 * of the list view, whose labels text reads.
 */
package com.cyvitia.core.activity.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.fixtures.FragmentEventLists;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.ScreenRows;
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

/** The Past tab shows a finished match with its teams, home first, their score and the scorers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class PastMatchResultJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Position of the first row of the type in the list, or -1. */
    private static int rowOfType(FragmentPast past, int viewType) {
        ListAdapter rows = past == null ? null : past.getListAdapter();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Every item is cast to CellItem, so an adapter holding any other item type throws
            // here rather than skipping it.
            if (((CellAdapters.CellItem) rows.getItem(i)).viewType == viewType) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    @Test
    public void pastTabShowsTheFinishedMatchWithItsTeamsAndScore() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = MainScreenSession.openMainScreen(null);
        ((TabLayout) main.findViewById(R.id.activity_tabs)).getTabAt(1).select();
        // After tab index 1 is selected, waits until an event-lists fragment is shown before using
        // it.
        SignedInSession.await(() -> ScreenRows.shown(main.getSupportFragmentManager(), FragmentEventLists.class) != null);
        // The tab views are children of the event lists' tab layout's first child, in TAB_TAG
        // order, so the Past ordinal clicks the Past tab.
        FragmentEventLists lists = ScreenRows.shown(main.getSupportFragmentManager(), FragmentEventLists.class);
        ((ViewGroup) lists.tabLayout.getChildAt(0)).getChildAt(FragmentEventLists.TAB_TAG.Past.ordinal()).performClick();
        // 40: the past team-on-team match cell
        SignedInSession.await(() -> rowOfType(ScreenRows.shown(main.getSupportFragmentManager(), FragmentPast.class), 40) >= 0);
        // Gives the list view time to create its rows after the cell appears in the adapter and
        // before children are read.
        MainScreenSession.settle(200);
        FragmentPast past = ScreenRows.shown(main.getSupportFragmentManager(), FragmentPast.class);
        // getChildAt counts from the first visible row, so the adapter position is offset by
        // getFirstVisiblePosition; a cell at position 5 with first visible 3 is child 2.
        View row = past.getListView().getChildAt(rowOfType(past, 40) - past.getListView().getFirstVisiblePosition());

        assertEquals("Hillside Town", text(row, R.id.textViewHomeName));
        assertEquals("1", text(row, R.id.textViewScoreHome));
        assertEquals("2", text(row, R.id.textViewScoreAway));
        assertEquals("Riverside FC", text(row, R.id.textViewAwayName));
        // The scorer text is passed as the failure message, so a mismatch shows what the cell
        // actually held.
        assertTrue(text(row, R.id.textViewHomeScorer), text(row, R.id.textViewHomeScorer).contains("J. Bell"));
        assertTrue(text(row, R.id.textViewAwayScorer), text(row, R.id.textViewAwayScorer).contains("T. Hart"));
    }
}
