package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.cyvitia.core.storage.dbmodel.DBBookmarkedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.springframework.web.client.HttpStatusCodeException;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 18: bookmark / un-bookmark an event through BookmarkService, which the list's bookmark button calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class BookmarkJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    public static class Results {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(BookmarkService.BookmarkResult result) {
            posted.add(result);
        }
    }

    private static Results listen() {
        Results results = new Results();
        EventBus.getDefault().register(results);
        return results;
    }

    private static int bookmarkRows(DBEvent event) {
        return new Select().from(DBBookmarkedEvent.class).where("event = ?", event.getId()).execute().size();
    }

    @Test
    public void bookmarkThenUnbookmarkAnEvent() throws Exception {
        SignedInSession.signIn();
        Results results = listen();
        try {
            assertTrue(BookmarkService.setBookmarked("5eed0000000000000000ee02", true));
            // A second tap while the first request runs is refused.
            assertFalse(BookmarkService.setBookmarked("5eed0000000000000000ee02", false));
            SignedInSession.await(() -> results.posted.size() == 1);
            BookmarkService.BookmarkResult on = (BookmarkService.BookmarkResult) results.posted.get(0);
            assertNull(on.error);
            assertTrue(on.event.isFlag4());
            DBEvent stored = DBEvent.findByCyvitiaId("5eed0000000000000000ee02");
            assertTrue(stored.isFlag4());
            assertEquals(1, bookmarkRows(stored));

            assertTrue(BookmarkService.setBookmarked("5eed0000000000000000ee02", false));
            SignedInSession.await(() -> results.posted.size() == 2);
            BookmarkService.BookmarkResult off = (BookmarkService.BookmarkResult) results.posted.get(1);
            assertNull(off.error);
            assertFalse(DBEvent.findByCyvitiaId("5eed0000000000000000ee02").isFlag4());
            assertEquals(0, bookmarkRows(stored));
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void withoutASessionABookmarkFailsAsUnauthorized() throws Exception {
        SignedInSession.environment();
        Results results = listen();
        try {
            assertTrue(BookmarkService.setBookmarked("5eed0000000000000000ee02", true));
            SignedInSession.await(() -> results.posted.size() == 1);
            BookmarkService.BookmarkResult result = (BookmarkService.BookmarkResult) results.posted.get(0);
            assertNull(result.event);
            assertEquals(NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN, NetUtils.SERVER_ERROR.parseError((HttpStatusCodeException) result.error));
            assertFalse(BookmarkService.isBookmarkPending("5eed0000000000000000ee02"));
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }
}
