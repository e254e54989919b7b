package com.cyvitia.core.presentation.ui.activities.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.presentation.ui.presenters.PostListPresenter;
import com.cyvitia.core.storage.dbmodel.DBNews;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Job 34: the news tab's stream presenter shows stored news, then pulls the news list from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class NewsListJobTest {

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
    @SuppressWarnings("unchecked")
    public void emptyStoreRefreshesFromServerAndStoresTheNews() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        ViewRecorder recorder = new ViewRecorder();
        NewsStreamPresenterImpl presenter = new NewsStreamPresenterImpl(RuntimeEnvironment.getApplication());
        presenter.attachView(recorder.as(PostListPresenter.PostListView.class));
        try {
            presenter.refresh();
            ViewRecorder.Call appended = recorder.await("appendPosts", 15000);
            assertNotNull("news appended: " + recorder.calls, appended);

            List<String> titles = new ArrayList<>();
            for (Feed feed : (Collection<Feed>) appended.args[0]) titles.add(feed.getTitle());
            assertEquals(2, titles.size());
            assertNotNull(DBNews.findByCyvitiaId("5eed0000000000000000ae01"));
            assertNotNull(DBNews.findByCyvitiaId("5eed0000000000000000ae02"));
        } finally {
            presenter.detachView(false);
        }
    }
}
