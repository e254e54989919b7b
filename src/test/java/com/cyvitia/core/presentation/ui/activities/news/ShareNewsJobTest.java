package com.cyvitia.core.presentation.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.social.ShareNotificationTask;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.launch.ViewRecorder;
import com.cyvitia.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 33: sharing a news article to Twitter opens the composer and counts the share on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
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

    public static class Shares {
        final List<ShareNotificationTask.ShareNotificationResult> results = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onShare(ShareNotificationTask.ShareNotificationResult result) {
            results.add(result);
        }
    }

    private static Feed loadArticle() {
        ViewRecorder recorder = new ViewRecorder();
        NewsArticlePresenterImpl presenter = new NewsArticlePresenterImpl(RuntimeEnvironment.getApplication(), "5eed0000000000000000ae01");
        presenter.attachView(recorder.as(ArticlePresenter.ArticleView.class));
        presenter.refresh();
        ViewRecorder.Call shown = recorder.await("showArticle", 15000);
        presenter.detachView(false);
        assertNotNull(shown);
        return (Feed) shown.args[0];
    }

    private ActivityController<NewsActivity> screen;

    @After
    public void closeNews() {
        if (screen != null) screen.pause().stop().destroy();
    }

    private NewsActivity openNews() {
        screen = Robolectric.buildActivity(NewsActivity.class,
                NewsActivity.createIntentForArticle(RuntimeEnvironment.getApplication(), "5eed0000000000000000ae01", false)).setup();
        return screen.get();
    }

    @Test
    public void tweetOpensComposerAndCountsTheShare() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        Feed article = loadArticle();
        NewsActivity activity = openNews();
        Shares shares = new Shares();
        EventBus.getDefault().register(shares);
        try {
            activity.onItemOpen(article); // Twitter item of the share menu
            assertNotNull("composer opened", shadowOf(activity).getNextStartedActivity());
            assertTrue(AppRunner.waitFor(() -> !shares.results.isEmpty(), 15000));
            assertEquals("twitter", shares.results.get(0).network);
            assertEquals(1, DBNews.findByCyvitiaId("5eed0000000000000000ae01").numShares);
        } finally {
            EventBus.getDefault().unregister(shares);
        }
    }

    @Test
    public void offlineShareIsNotStartedNorCounted() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        Feed article = loadArticle();
        int sharesBefore = DBNews.findByCyvitiaId("5eed0000000000000000ae01").numShares;
        NewsActivity activity = openNews();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        activity.onItemOpen(article);
        AppRunner.waitFor(() -> false, 1000);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(sharesBefore, DBNews.findByCyvitiaId("5eed0000000000000000ae01").numShares);
    }
}
