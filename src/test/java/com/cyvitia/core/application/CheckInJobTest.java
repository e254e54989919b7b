package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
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

/** Job 20: check in to an event through CheckInService (no screen calls it in this source). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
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

    public static class Results {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(CheckInService.CheckInResult result) {
            posted.add(result);
        }
    }

    private static Results listen() {
        Results results = new Results();
        EventBus.getDefault().register(results);
        return results;
    }

    @Test
    public void checkInSetsTheCurrentEventAndAnEarlyOneIsRefused() throws Exception {
        SignedInSession.signIn();
        Results results = listen();
        try {
            assertTrue(CheckInService.checkIn("5eed0000000000000000ee01"));
            SignedInSession.await(() -> results.posted.size() == 1);
            assertNull(((CheckInService.CheckInResult) results.posted.get(0)).error);
            assertEquals("5eed0000000000000000ee01", DBUser.findByCyvitiaUserId(SignedInSession.USER_ID).currentEvent.cyvitiaId);
            assertTrue(DBEvent.findByCyvitiaId("5eed0000000000000000ee01").isFlag8());

            // e2 does not open for check-in until 2099: the server's TOO_SOON reaches the result, nothing changes.
            assertTrue(CheckInService.checkIn("5eed0000000000000000ee02"));
            SignedInSession.await(() -> results.posted.size() == 2);
            CheckInService.CheckInResult early = (CheckInService.CheckInResult) results.posted.get(1);
            assertNull(early.event);
            assertEquals(NetUtils.SERVER_ERROR.TOO_SOON,
                    NetUtils.SERVER_ERROR.parseError((HttpStatusCodeException) early.error));
            assertEquals("5eed0000000000000000ee01", DBUser.findByCyvitiaUserId(SignedInSession.USER_ID).currentEvent.cyvitiaId);
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }

    @Test
    public void withoutASessionACheckInFailsAsUnauthorized() throws Exception {
        SignedInSession.environment();
        Results results = listen();
        try {
            assertTrue(CheckInService.checkIn("5eed0000000000000000ee02"));
            SignedInSession.await(() -> results.posted.size() == 1);
            CheckInService.CheckInResult result = (CheckInService.CheckInResult) results.posted.get(0);
            assertNull(result.event);
            assertEquals(NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN, NetUtils.SERVER_ERROR.parseError((HttpStatusCodeException) result.error));
            assertFalse(CheckInService.isCheckInPending("5eed0000000000000000ee02"));
        } finally {
            EventBus.getDefault().unregister(results);
        }
    }
}
