package com.cyvitia.core.activity.main.events;

import static com.cyvitia.launch.ListLoads.data;
import static com.cyvitia.launch.ListLoads.load;
import static com.cyvitia.launch.ListLoads.local;
import static com.cyvitia.launch.ListLoads.remote;
import static com.cyvitia.launch.ListLoads.viewTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.fixtures.FragmentEventLists;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 16: the Upcoming / Past fixture lists, loaded from the server into the store and read back, and the category filter. */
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

    private static List<CellAdapters.CellItem> rows(android.support.v4.app.ListFragment list) {
        List<CellAdapters.CellItem> rows = new ArrayList<>();
        for (int i = 0; list.getListAdapter() != null && i < list.getListAdapter().getCount(); i++) {
            rows.add((CellAdapters.CellItem) list.getListAdapter().getItem(i));
        }
        return rows;
    }

    private static List<String> eventIds(Object items) {
        List<String> ids = new ArrayList<>();
        for (Object event : data(items)) {
            if (event instanceof DBEvent) {
                ids.add(((DBEvent) event).cyvitiaId);
            }
        }
        return ids;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.getView() == null ? null : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** The Fixtures tab lists the upcoming events; its Past tab shows the finished match with its teams, score and scorers. */
    @Test
    public void fixturesTabListsUpcomingEventsAndThePastMatchWithItsResult() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = MainScreenSession.openMainScreen(null);
        ((TabLayout) main.findViewById(R.id.activity_tabs)).getTabAt(1).select();
        SignedInSession.await(() -> find(main.getSupportFragmentManager(), FragmentUpcoming.class) != null
                && eventIds(rows(find(main.getSupportFragmentManager(), FragmentUpcoming.class))).size() == 2);
        List<String> upcoming = new ArrayList<>();
        for (Object event : data(rows(find(main.getSupportFragmentManager(), FragmentUpcoming.class)))) {
            if (event instanceof DBEvent) {
                upcoming.add(((DBEvent) event).name);
            }
        }
        assertEquals(Arrays.asList("Fan Zone", "Riverside FC v Hillside Town"), upcoming);

        FragmentEventLists lists = find(main.getSupportFragmentManager(), FragmentEventLists.class);
        ((ViewGroup) lists.tabLayout.getChildAt(0)).getChildAt(FragmentEventLists.TAB_TAG.Past.ordinal()).performClick();
        SignedInSession.await(() -> find(main.getSupportFragmentManager(), FragmentPast.class) != null
                && viewTypes(rows(find(main.getSupportFragmentManager(), FragmentPast.class))).contains(40));
        FragmentPast past = find(main.getSupportFragmentManager(), FragmentPast.class);
        MainScreenSession.settle(200);
        View row = past.getListView().getChildAt(viewTypes(rows(past)).indexOf(40));

        assertEquals("Hillside Town", text(row, R.id.textViewHomeName));
        assertEquals("1", text(row, R.id.textViewScoreHome));
        assertEquals("2", text(row, R.id.textViewScoreAway));
        assertEquals("Riverside FC", text(row, R.id.textViewAwayName));
        assertTrue(text(row, R.id.textViewAwayScorer), text(row, R.id.textViewAwayScorer).contains("T. Hart"));
    }

    @Test
    public void aCategoryFilterKeepsItsOwnList() throws Exception {
        SignedInSession.signIn();
        Bundle upcoming = FragmentUpcoming.canLoadRemote();
        EventBusNotifications.EventFilter filter = new EventBusNotifications.EventFilter();
        filter.dbEventCategory = DBEventCategory.findByCyvitiaCategoryId("cat-2");
        BaseEventListFragment.putEventFilterArgs(filter, upcoming.getBundle(":db_loader_args"));
        BaseEventListFragment.putEventFilterArgs(filter, upcoming.getBundle(":remote_loader_args"));

        assertEquals(Arrays.asList("5eed0000000000000000ee02"), eventIds(load(remote(upcoming, 2))));
        assertEquals(Arrays.asList("5eed0000000000000000ee02"), eventIds(load(local(upcoming))));
        // The unfiltered list has not been loaded, and the filtered links do not show in it.
        assertTrue(eventIds(load(local(FragmentUpcoming.canLoadRemote()))).isEmpty());
    }
}
