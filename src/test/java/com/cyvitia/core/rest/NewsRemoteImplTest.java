/*
 * Reads the seeded news through NewsRemoteImpl after signing in against a StubServer started once
 * for the class. The stream since now must hold both articles newest first, and one article must
 * be readable by id. An unknown id must fail with the server's NO_SUCH_NEWS code. The application
 * is ended after each test.
 */
package com.cyvitia.core.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.remote.HttpRemoteException;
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

/** The news stream and a single article, as the news screens load them. */
@RunWith(RobolectricTestRunner.class)
public class NewsRemoteImplTest {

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

    @Test
    public void newsStreamComesNewestFirstAndAnUnknownArticleIsNoSuchNews() throws Exception {
        EnvironmentRx env = SignedInSession.environmentRx();
        String token = SignedInSession.signIn("sam@example.com", "secret1");
        NewsRemoteImpl remote = new NewsRemoteImpl(env.getApi().mobileApi, Providers.getGson(), token,
                env.getSettings().urls().media());

        // From the current time, page 0.
        List<Feed> news = remote.fetchUsersSince(new Date(), 0);

        assertEquals(2, news.size());
        // ae02 before ae01 is the newest-first order the screens rely on.
        assertEquals("5eed0000000000000000ae02", news.get(0).getCyvitiaId());
        assertEquals("5eed0000000000000000ae01", news.get(1).getCyvitiaId());
        assertEquals("Match report: Hillside 1 Riverside 2", news.get(0).getTitle());
        assertEquals("New signing joins the squad", remote.fetchUser("5eed0000000000000000ae01").getTitle());
        // If fetchUser returns, fail ends the test; any exception other than HttpRemoteException
        // escapes the catch and fails it too.
        try {
            remote.fetchUser("n404");
            fail("an unknown article was read");
        } catch (HttpRemoteException e) {
            assertEquals(ServerErrors.ERROR_CODE.NO_SUCH_NEWS, ServerErrors.codeOf(e));
        }
    }
}
