package com.cyvitia.core.activity.main.events;

import static com.cyvitia.launch.ListLoads.data;
import static com.cyvitia.launch.ListLoads.load;
import static com.cyvitia.launch.ListLoads.local;
import static com.cyvitia.launch.ListLoads.remote;
import static com.cyvitia.launch.ListLoads.viewTypes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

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
@Config(application = SessionApplication.class)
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

    private static List<String> eventIds(Object items) {
        List<String> ids = new ArrayList<>();
        for (Object event : data(items)) {
            ids.add(((DBEvent) event).cyvitiaId);
        }
        return ids;
    }

    @Test
    public void upcomingAndPastListsComeFromTheServerAndStayStored() throws Exception {
        SignedInSession.signIn();
        Bundle upcoming = FragmentUpcoming.canLoadRemote();
        Bundle past = FragmentPast.canLoadRemote();

        Object fetched = load(remote(upcoming, 2));
        assertEquals(Arrays.asList("5eed0000000000000000ee01", "5eed0000000000000000ee02"), eventIds(fetched));
        // Team-on-team matches get the match cell, other events the simple one.
        assertEquals(Arrays.asList(29, 28), viewTypes(fetched));
        assertEquals(Arrays.asList("5eed0000000000000000ee01", "5eed0000000000000000ee02"), eventIds(load(local(upcoming))));

        assertEquals(Arrays.asList("5eed0000000000000000ee03"), eventIds(load(remote(past, 2))));
        assertEquals(Arrays.asList("5eed0000000000000000ee03"), eventIds(load(local(past))));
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
