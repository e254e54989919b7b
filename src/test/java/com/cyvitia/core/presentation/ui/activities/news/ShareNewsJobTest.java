/*
 * Drives the app from the main screen to one article's share menu under Robolectric. Checks
 * whether picking a share target starts a chooser and raises the share count, against a StubServer
 * that both tests share. openArticleShareMenu taps the article's row on the Latest tab and replays
 * the Intent that tap started to build NewsActivity. It also stores the article id in newsId,
 * optionally drops the network, then waits for Share and clicks it. serverShares and the DBNews
 * lookups key on newsId, so they only work after openArticleShareMenu has run in the same test.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import static com.cyvitia.launch.MainScreenSession.withText;
import static com.cyvitia.launch.ScreenRows.first;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.ScreenRows.pickMenuItem;
import static com.cyvitia.launch.MainScreenSession.rowWithText;
import static com.cyvitia.launch.ScreenRows.tapBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Sharing a news article to Twitter from its Share button opens the share sheet and counts the share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class ShareNewsJobTest {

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
     * Set from the started Intent in openArticleShareMenu and null until then; every count lookup
     * in a test depends on it.
     */
    private String newsId;

    /** The article screen opened from its row on the Latest tab, its Share menu open. */
    private NewsActivity openArticleShareMenu(boolean online) {
        SportsMainActivity main = MainScreenSession.openMainScreen(null);
        tapBody(rowWithText(openTabList(main, 0, "latest_list_fragment"), "New signing joins the squad"));
        // Robolectric records started activities instead of launching them, so the Intent from the
        // tap is popped here and replayed below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The first id in the list extra is the tapped article.
        newsId = opened.getStringArrayListExtra("arg_ids_list").get(0);
        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        // The network is removed only after setup(), so just the checks made when a share target
        // is picked see no connection.
        if (!online) {
            shadowOf((ConnectivityManager) article.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        RecyclerView list = first(article.getWindow().getDecorView(), RecyclerView.class);
        // Share appears only once the adapter has bound rows; clicking before then would find no
        // view.
        SignedInSession.await(() -> list.getAdapter().getItemCount() > 0 && withText(list, "Share") != null);
        withText(list, "Share").performClick();
        return article;
    }

    private Integer serverShares() throws Exception {
        return MainScreenSession.<Map<String, Integer>>serverState(server, "shares").get("news:" + newsId);
    }

    @Test
    public void tweetOpensTheShareSheetAndCountsTheShare() throws Exception {
        SignedInSession.signIn();
        NewsActivity article = openArticleShareMenu(true);
        // Read before sharing so the checks are relative: a count of 3 must become 4 both locally
        // and on the server.
        int before = DBNews.findByCyvitiaId(newsId).numShares;
        assertTrue(pickMenuItem(article, "Twitter"));

        assertEquals(Intent.ACTION_CHOOSER, shadowOf(article).getNextStartedActivity().getAction());
        // The count changes asynchronously, so the local row is polled before the exact
        // assertions.
        SignedInSession.await(() -> DBNews.findByCyvitiaId(newsId).numShares == before + 1);
        assertEquals(before + 1, DBNews.findByCyvitiaId(newsId).numShares);
        assertEquals(Integer.valueOf(before + 1), serverShares());
    }

    @Test
    public void offlineShareWarnsAndIsNeitherStartedNorCounted() throws Exception {
        SignedInSession.signIn();
        NewsActivity article = openArticleShareMenu(false);
        // Null when the server holds no count for this article; the last assertion then requires
        // it to stay null.
        Integer before = serverShares();
        assertTrue(pickMenuItem(article, "Twitter"));
        // Gives any delayed share work time to run, so the absences checked below are meaningful.
        MainScreenSession.settle(1000);

        assertNotNull(article.getSupportFragmentManager().findFragmentByTag("news_activity__dialogue_tag"));
        assertNull(shadowOf(article).getNextStartedActivity());
        assertEquals(before, serverShares());
    }
}
