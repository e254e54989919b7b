package com.cyvitia.core.activity.main.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;

import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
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

/** Job 36: the forum's remote loader lists a category's topics and searches topics by a term. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ForumSearchJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void newTopic(String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CyvitiaService.class);
        intent.setAction("CyvitiaService.intent.action.sendforumtopic");
        intent.putExtra("forum_parameter", new OutboxForumParcel(null, title, "First post", "fc-1"));
        RuntimeEnvironment.getApplication().startService(intent);
        AppRunner.runStartedServices();
    }

    @SuppressWarnings("unchecked")
    private static List<String> topicTitles(String term, String categoryId) throws Exception {
        Bundle initialLoad = new Bundle();
        initialLoad.putInt("arg_request_direction", 1); // as the list fragment asks when it opens
        ForumLoaders.RemoteLoaderSearchableForumTopics loader = new ForumLoaders.RemoteLoaderSearchableForumTopics(
                RuntimeEnvironment.getApplication(),
                ForumLoaders.RemoteLoaderSearchableForumTopics.buildArguments(initialLoad, term, categoryId, true));
        List<String> titles = new ArrayList<>();
        for (CellAdapters.CellItem cell : (Collection<CellAdapters.CellItem>) loader.loadData()) {
            if (cell.viewType == 23) titles.add(((DBForumTopic) cell.data).title);
        }
        assertFalse(loader.categoriesShown);
        return titles;
    }

    @Test
    public void categoryListsItsTopicsAndSearchFindsByTerm() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        newTopic("Away day tickets");
        newTopic("Kit launch");

        List<String> inCategory = topicTitles(null, "fc-1");
        // the two new ones and the seeded Match talk topic, not the seeded Transfers one
        assertEquals(3, inCategory.size());
        assertFalse(inCategory.contains("Who should we sign in the summer?"));

        assertEquals(java.util.Collections.singletonList("Kit launch"), topicTitles("kit", null));
    }
}
