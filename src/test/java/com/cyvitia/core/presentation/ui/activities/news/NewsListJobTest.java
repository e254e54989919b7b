/*
 * Signs in, opens the News tab, and waits until the list has paged to its end. It then collects
 * the titles of the rows that have a title view, in adapter order. These must equal the server's
 * news sorted newest first, which also shows no article repeats. Tapping the second row must start
 * NewsActivity with every id in that same order and an initial position of 1.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import static com.cyvitia.launch.MainScreenSession.openMainScreen;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.MainScreenSession.row;
import static com.cyvitia.launch.MainScreenSession.serverState;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The News tab lists the server's news newest first, each article once after paging to the end; a tap opens the article pager. */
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
    public void newsTabShowsEachArticleOnceAndATapOpensIt() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = openMainScreen(null);
        RecyclerView list = openTabList(main, 2, ":fragment_news_list");
        // The last rows on screen ask for the older page; the list has ended once a short page came back.
        SignedInSession.await(() -> FragmentUtils.getTempBundle("news_stream_storage_presenter", 0)
                .containsKey("news_stream_no_remote_data"));

        List<String> shown = new ArrayList<>();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            // Rows that are null or have no title view are left out, so only article rows are
            // compared.
            if (row != null && row.findViewById(R.id.title) != null) {
                shown.add(String.valueOf(((TextView) row.findViewById(R.id.title)).getText()));
                rows.add(row);
            }
        }
        List<JsonObject> news = new ArrayList<>(((Map<String, JsonObject>) serverState(server, "news")).values());
        // Sorts descending by the "pubDate" string. This matches date order only when the strings
        // compare as the dates do; for example, "2020-05-02" sorts ahead of "2020-05-01".
        news.sort((a, b) -> b.get("pubDate").getAsString().compareTo(a.get("pubDate").getAsString()));
        List<String> titles = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (JsonObject n : news) {
            titles.add(n.get("title").getAsString());
            ids.add(n.get("newsId").getAsString());
        }
        // Equal lists prove both the order and that no article is shown twice after paging.
        assertEquals(titles, shown);

        ((ViewGroup) rows.get(1)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(ids, open.getStringArrayListExtra("arg_ids_list"));
        assertEquals(1, open.getIntExtra("arg_initial_pos", -1));
    }
}
