/*
 * Likes and unlikes on the Latest tab, and a like made with no session. The tab test signs in,
 * opens the main screen and, for two rows, presses Like then Unlike. After each press it waits for
 * the label to flip and checks both the row's counter and the server's liker set for the post. The
 * no-session test calls the like service directly on a news item stored only in the local
 * database. It then waits for the result posted on the default EventBus, which the Results
 * subscriber collects between the @Before and @After hooks.
 */
package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.cyvitia.launch.MainScreenSession.openMainScreen;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.MainScreenSession.rowWithText;
import static com.cyvitia.launch.MainScreenSession.serverState;
import static com.cyvitia.launch.MainScreenSession.serverEntry;
import static com.cyvitia.launch.MainScreenSession.withText;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.domain.remote.HttpRemoteException;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Liking and unliking from the Latest tab's rows, and a like without a session. */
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

    /**
     * EventBus delivers each ImmutableNewsLikeResult to onNews, which appends it in arrival order,
     * so await can index the results by count.
     */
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
        // Registering per test and unregistering afterwards keeps results from one test out of
        // another.
        EventBus.getDefault().register(results);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(results);
    }

    /**
     * Saves a news row with the given id so the like service has a local item to update.
     */
    private static DBNews storedNews(String id) {
        DBNews news = new DBNews();
        news.cyvitiaId = id;
        news.title = "listed";
        news.pubDate = new Date();
        news.saveWithDependencies();
        return news;
    }

    /**
     * Polls for up to 15000 ms until at least count results have arrived, then returns the
     * count-th one (1-based). Fewer results fail the assertion.
     */
    private ImmutableNewsLikeResult await(int count) {
        assertTrue("like result posted", AppRunner.waitFor(() -> results.news.size() >= count, 15000));
        return results.news.get(count - 1);
    }

    @Test
    public void commentaryAndFanPostAreLikedAndUnlikedOnTheLatestTab() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        SportsMainActivity main = openMainScreen(null);
        RecyclerView list = openTabList(main, 0, "latest_list_fragment");

        likeAndUnlike(list, "Full time: Hillside 1 Riverside 2.", R.id.likesCount);
        likeAndUnlike(list, "The fan zone opens two hours before every home match.", R.id.likeCounter);
    }

    /** Presses Like on the row showing the text, then Unlike, checking its counter and the server's likers. */
    @SuppressWarnings("unchecked")
    private static void likeAndUnlike(RecyclerView list, String text, int counterId) throws Exception {
        // The server keeps likes under "post:" plus the post's postId.
        String key = "post:" + serverEntry(server, "posts", "text", text).get("postId").getAsString();
        Map<String, Set<String>> likes = serverState(server, "likes");
        // Each step gives the button to press, the label expected after it and the counter value
        // expected after it.
        String[][] steps = {{"Like", "Unlike", "1"}, {"Unlike", "Like", "0"}};
        for (String[] step : steps) {
            withText(rowWithText(list, text), step[0]).performClick();
            SignedInSession.await(() -> withText(rowWithText(list, text), step[1]) != null);
            TextView counter = rowWithText(list, text).findViewById(counterId);
            assertEquals(text, step[2], String.valueOf(counter.getText()));
            // After Like, the post's likers are exactly the signed-in user. After Unlike, the set
            // is empty.
            assertEquals(text, step[2].equals("1") ? Collections.singleton(SignedInSession.USER_ID) : Collections.emptySet(),
                    likes.get(key));
        }
    }

    @Test
    public void likeWithoutSessionFailsAsUnauthorisedAndFreesTheItem() throws Exception {
        // Sets up the environment without signing in, so the like request carries no session.
        SignedInSession.environment();
        storedNews("5eed0000000000000000ae02");
        NewLikeService service = Providers.getNewLikeService();

        // likeNews returns true even though the request later fails, so the failure is checked in
        // the posted result.
        assertTrue(service.likeNews("5eed0000000000000000ae02", true));
        ImmutableNewsLikeResult result = await(1);
        assertNotNull(result.error);
        // The error is an HttpRemoteException carrying the server's 401.
        assertEquals(401, ((HttpRemoteException) result.error).httpErrorCode);
        // Bit 1 of the stored flags is clear again after the failure.
        assertEquals(0, DBNews.findByCyvitiaId("5eed0000000000000000ae02").flags & 1);
        assertFalse(service.isNewsLiked("5eed0000000000000000ae02"));
    }
}
