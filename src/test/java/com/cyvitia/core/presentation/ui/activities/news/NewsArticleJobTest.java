package com.cyvitia.core.presentation.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.launch.ViewRecorder;
import com.cyvitia.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 35: a news article not yet stored is fetched from the server, shown, and liked from its like button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class NewsArticleJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void unknownArticleIsFetchedShownAndLiked() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        ViewRecorder recorder = new ViewRecorder();
        NewsArticlePresenterImpl presenter = new NewsArticlePresenterImpl(RuntimeEnvironment.getApplication(), "5eed0000000000000000ae01");
        presenter.attachView(recorder.as(ArticlePresenter.ArticleView.class));
        try {
            presenter.refresh();
            ViewRecorder.Call shown = recorder.await("showArticle", 15000);
            assertNotNull("article shown: " + recorder.calls, shown);
            Feed article = (Feed) shown.args[0];
            assertEquals("New signing joins the squad", article.getTitle());
            assertNotNull(DBNews.findByCyvitiaId("5eed0000000000000000ae01"));

            recorder.calls.clear();
            presenter.hideArticle(article); // the like button
            assertTrue(AppRunner.waitFor(() -> recorder.last("showArticleDetail") != null
                    && recorder.last("showArticleDetail").args[2] != null, 15000));
            Feed liked = (Feed) recorder.last("showArticleDetail").args[0 + 2];
            assertEquals(Boolean.TRUE, liked.isPinned());
            assertEquals(1, DBNews.findByCyvitiaId("5eed0000000000000000ae01").numLikes);
        } finally {
            presenter.detachView(false);
        }
    }
}
