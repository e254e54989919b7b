package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.rest.NewsRemoteImpl;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Liking and unliking an article, counted by the server. */
@RunWith(RobolectricTestRunner.class)
public class NewsLikeCallableTest {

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
    public void aLikeIsCountedUntilItIsTakenBack() throws Exception {
        EnvironmentRx env = SignedInSession.environmentRx();
        String token = SignedInSession.signIn("sam@example.com", "secret1");
        NewsRemoteImpl news = new NewsRemoteImpl(env.getApi().mobileApi, Providers.getGson(), token,
                env.getSettings().urls().media());

        assertTrue(NewsLikeCallable.create(env, true, "5eed0000000000000000ae01").call());
        Feed liked = news.fetchUser("5eed0000000000000000ae01");
        assertEquals(Integer.valueOf(1), liked.getNumberOfLikes());

        assertTrue(NewsLikeCallable.create(env, false, "5eed0000000000000000ae01").call());
        assertEquals(Integer.valueOf(0), news.fetchUser("5eed0000000000000000ae01").getNumberOfLikes());
    }
}
