package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 31: liking and unliking a news article through NewLikeService against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class LikeJobTest {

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
        final List<ImmutableNewsLikeResult> news = new ArrayList<>();

        @Subscribe
        public void onNews(ImmutableNewsLikeResult result) {
            news.add(result);
        }
    }

    private final Results results = new Results();

    @Before
    public void register() {
        EventBus.getDefault().register(results);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(results);
    }

    private static DBNews storedNews(String id) {
        DBNews news = new DBNews();
        news.cyvitiaId = id;
        news.title = "listed";
        news.pubDate = new Date();
        news.saveWithDependencies();
        return news;
    }

    private ImmutableNewsLikeResult await(int count) {
        assertTrue("like result posted", AppRunner.waitFor(() -> results.news.size() >= count, 15000));
        return results.news.get(count - 1);
    }

    @Test
    public void likeThenUnlikeNewsUpdatesFlagAndCounters() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        storedNews("5eed0000000000000000ae01");
        NewLikeService service = Providers.getNewLikeService();

        assertTrue(service.likeNews("5eed0000000000000000ae01", true));
        // a second tap while the first request is in flight is dropped
        assertFalse(service.likeNews("5eed0000000000000000ae01", false));
        ImmutableNewsLikeResult liked = await(1);
        assertNull(liked.error);
        assertTrue(liked.isLiked);
        assertFalse(service.isNewsLiked("5eed0000000000000000ae01"));
        DBNews news = DBNews.findByCyvitiaId("5eed0000000000000000ae01");
        assertEquals(1, news.flags & 1);
        assertEquals(1, news.numLikes);

        assertTrue(service.likeNews("5eed0000000000000000ae01", false));
        ImmutableNewsLikeResult unliked = await(2);
        assertNull(unliked.error);
        news = DBNews.findByCyvitiaId("5eed0000000000000000ae01");
        assertEquals(0, news.flags & 1);
        assertEquals(0, news.numLikes);
    }

    @Test
    public void likeWithoutSessionFailsAsUnauthorisedAndFreesTheItem() throws Exception {
        SignedInSession.environment();
        storedNews("5eed0000000000000000ae02");
        NewLikeService service = Providers.getNewLikeService();

        assertTrue(service.likeNews("5eed0000000000000000ae02", true));
        ImmutableNewsLikeResult result = await(1);
        assertNotNull(result.error);
        assertEquals(401, ((HttpRemoteException) result.error).httpErrorCode);
        assertEquals(0, DBNews.findByCyvitiaId("5eed0000000000000000ae02").flags & 1);
        assertFalse(service.isNewsLiked("5eed0000000000000000ae02"));
    }
}
