/*
 * Signs in against a StubServer started once for the class and checks which events the
 * upcoming-all command lists. It then bookmarks one event through BookmarkService and confirms the
 * bookmark from two reads: the single event fetched by EventRemoteImpl and the listing from the
 * bookmarks command. The application is ended after each test.
 */
package com.cyvitia.core.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvitia.core.application.BookmarkService;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The fixtures lists and bookmarking an event. */
@RunWith(RobolectricTestRunner.class)
public class EventRemoteImplTest {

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
    public void endApplication() throws Exception {
        SignedInSession.endApplication();
    }

    /**
     * A TreeSet makes the comparisons ignore order and duplicate ids.
     */
    private static Set<String> ids(List<Event> events) {
        Set<String> ids = new TreeSet<>();
        for (Event event : events) {
            ids.add(event.eventId);
        }
        return ids;
    }

    @Test
    public void upcomingEventsAreListedAndABookmarkIsKept() throws Exception {
        // EventRemoteImpl takes the Rx environment's mobile api and media url, while the static
        // EventApi calls take the plain Environment.
        EnvironmentRx env = SignedInSession.environmentRx();
        Environment rest = SignedInSession.environment();
        String token = SignedInSession.signIn("sam@example.com", "secret1");

        assertEquals(new TreeSet<>(java.util.Arrays.asList("5eed0000000000000000ee01", "5eed0000000000000000ee02")),
                ids(EventApi.getEventsByCommand(rest, token, new Date(), 0, "upcoming-all", null)));

        assertTrue(BookmarkService.setBookmarked("5eed0000000000000000ee02", true));
        // The bookmark reaches the server in the background. This loop polls up to 200 times,
        // idling the main looper and sleeping 25 ms each pass, so about 5 seconds of sleep at
        // most. If the bookmark is still pending after that, the assertions below decide the
        // outcome.
        for (int i = 0; i < 200 && BookmarkService.isBookmarkPending("5eed0000000000000000ee02"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // Fully qualified because the imported Event is the JSON model, not this domain model.
        com.cyvitia.core.domain.model.Event event = new EventRemoteImpl(env.getApi().mobileApi, Providers.getGson(), token,
                env.getSettings().urls().media()).fetchEvent("5eed0000000000000000ee02");
        assertTrue(event.isBookmarked());
        // Exactly one bookmark is counted for the event after this single setBookmarked call.
        assertEquals(Integer.valueOf(1), event.getNumberOfBookmarks());
        assertEquals(new TreeSet<>(java.util.Collections.singleton("5eed0000000000000000ee02")),
                ids(EventApi.getEventsByCommand(rest, token, new Date(), 0, "bookmarks", null)));
    }
}
