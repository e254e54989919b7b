package com.cyvitia.core.presentation.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.activeandroid.query.Select;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.presenters.ArticlePresenter;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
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

import java.lang.reflect.Proxy;

/** Job 32: reporting a news comment from the article screen reaches the server and thanks the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ReportCommentJobTest {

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
    public void reportedCommentShowsThankYou() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        ViewRecorder recorder = new ViewRecorder();
        NewsArticlePresenterImpl presenter = new NewsArticlePresenterImpl(RuntimeEnvironment.getApplication(), "5eed0000000000000000ae01");
        presenter.attachView(recorder.as(ArticlePresenter.ArticleView.class));
        try {
            presenter.refresh();
            assertNotNull(recorder.await("showArticle", 15000));
            presenter.search("Rubbish signing");
            AppRunner.runStartedServices();
            DBNewsComment stored = new Select().from(DBNewsComment.class).where("text=?", "Rubbish signing").executeSingle();
            Post comment = (Post) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Post.class},
                    (proxy, method, args) -> "getCyvitiaId".equals(method.getName()) ? stored.cyvitiaCommentId : null);

            recorder.calls.clear();
            presenter.selectMedia(comment); // the comment's Report item

            ViewRecorder.Call title = recorder.await("showTitle", 15000);
            assertNotNull("thank-you shown: " + recorder.calls, title);
            assertEquals(RuntimeEnvironment.getApplication().getString(AppResources.StringIds.thank_you_report_news_comment),
                    title.args[0]);
        } finally {
            presenter.detachView(false);
        }
    }
}
