package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.util.NetUtils;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.web.client.HttpStatusCodeException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 19: event enquiries sent by the enquiry cells of the overview through EnquiryManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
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

    /** Kept by the test: the manager holds callbacks weakly. */
    private static final class Results implements EnquiryManager.Callback {
        final List<Exception> results = new ArrayList<>();
        final List<Boolean> done = new ArrayList<>();

        @Override
        public void onEnquiryResult(Exception exception) {
            results.add(exception);
            done.add(true);
        }

        Exception await(int count) {
            SignedInSession.await(() -> done.size() >= count);
            assertEquals(count, done.size());
            return results.get(count - 1);
        }
    }

    private static NetUtils.SERVER_ERROR serverError(Exception error) {
        return NetUtils.SERVER_ERROR.parseError((HttpStatusCodeException) error);
    }

    @Test
    public void generalEnquiryIsSentOnceAndARepeatIsRefused() throws Exception {
        SignedInSession.signIn();
        Results callback = new Results();
        assertTrue(EnquiryManager.requestEnquiry("5eed0000000000000000ee02", "ef-3", "Is there parking?", callback));
        // While it is on its way the same enquiry cannot be started again.
        assertFalse(EnquiryManager.requestEnquiry("5eed0000000000000000ee02", "ef-3", "Is there parking?", callback));
        assertNull(callback.await(1));

        assertTrue(EnquiryManager.requestEnquiry("5eed0000000000000000ee02", "ef-3", "Is there parking?", callback));
        assertEquals(NetUtils.SERVER_ERROR.DUPLICATE_SUBMISSION, serverError(callback.await(2)));
    }

    @Test
    public void dateAndBookingEnquiriesCarryTheirFields() throws Exception {
        SignedInSession.signIn();
        Results callback = new Results();
        Date day = new Date(4_081_300_000_000L);
        assertTrue(EnquiryManager.requestDateEnquiry("5eed0000000000000000ee03", "ef-2", day, null, callback));
        assertNull(callback.await(1));

        assertTrue(EnquiryManager.requestPeopleEnquiry("5eed0000000000000000ee01", "ef-1", day, new Date(day.getTime() + 86_400_000L), 2, null, callback));
        assertNull(callback.await(2));

        // No people: refused before anything is sent.
        assertTrue(EnquiryManager.requestPeopleEnquiry("5eed0000000000000000ee01", "ef-1", day, day, 0, null, callback));
        assertTrue(callback.await(3) instanceof IllegalArgumentException);
    }
}
