package com.cyvitia.core.presentation.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBOutboxComment;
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

/** Job 30: writing a comment under a news article goes through CyvitiaService's outbox to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class NewsCommentsJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static NewsArticlePresenterImpl openArticle(ViewRecorder recorder) {
        NewsArticlePresenterImpl presenter = new NewsArticlePresenterImpl(RuntimeEnvironment.getApplication(), "5eed0000000000000000ae01");
        presenter.attachView(recorder.as(ArticlePresenter.ArticleView.class));
        presenter.refresh();
        assertNotNull("article shown: " + recorder.calls, recorder.await("showArticle", 15000));
        return presenter;
    }

    @Test
    public void commentIsQueuedThenSentAndCounted() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        ViewRecorder recorder = new ViewRecorder();
        NewsArticlePresenterImpl presenter = openArticle(recorder);
        try {
            presenter.search("Great signing");
            assertEquals(2, AppRunner.runStartedServices()); // queue the comment, then send the queue

            DBNewsComment comment = new Select().from(DBNewsComment.class).where("text=?", "Great signing").executeSingle();
            assertNotNull(comment);
            assertFalse("server id in place of the outbox id", comment.cyvitiaCommentId.startsWith("out_"));
            assertEquals(0, new Select().from(DBOutboxComment.class).count());
            assertEquals(1, DBNews.findByCyvitiaId("5eed0000000000000000ae01").numComments);
        } finally {
            presenter.detachView(false);
        }
    }

    @Test
    public void commentAfterTheSessionIsLostIsRefused() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        ViewRecorder recorder = new ViewRecorder();
        NewsArticlePresenterImpl presenter = openArticle(recorder);
        // signed out meanwhile: the stored user id is gone
        Application.getPreferences().remove(AppConfig.PrefKeys.USER_ID_KEY).commit();
        try {
            presenter.search("Hello");
            assertEquals(1, AppRunner.runStartedServices());
            assertNotNull("refusal shown: " + recorder.calls, recorder.await("showOffline", 5000));
            assertEquals(0, new Select().from(DBNewsComment.class).count());
            assertEquals(0, new Select().from(DBOutboxComment.class).count());
        } finally {
            presenter.detachView(false);
        }
    }
}
