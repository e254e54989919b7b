/*
 * Signs in, opens the News tab, taps an article row, and builds NewsActivity from the intent the
 * tap started. It then presses Like and Unlike in turn. After each press it checks the page's
 * counter and the set of user ids the stub server stores as likers of that article. page()
 * resolves the view of the pager's current fragment, and it can be null until the adapter and
 * fragment exist, so every wait polls through it.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import static com.cyvitia.launch.MainScreenSession.openMainScreen;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.MainScreenSession.rowWithText;
import static com.cyvitia.launch.MainScreenSession.serverState;
import static com.cyvitia.launch.MainScreenSession.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** An article opened from the News tab shows in the pager; its Like button likes it and, pressed again, takes the like back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class NewsArticleJobTest {

    private static final String TITLE = "New signing joins the squad";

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
    public void articleFromTheNewsTabIsLikedAndUnlikedWithItsButton() throws Exception {
        SignedInSession.signIn();
        SportsMainActivity main = openMainScreen(null);
        RecyclerView list = openTabList(main, 2, ":fragment_news_list");
        ((ViewGroup) rowWithText(list, TITLE)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The article's id is the list entry at "arg_initial_pos". The -1 default would make get()
        // throw if the extra were missing.
        String id = open.getStringArrayListExtra("arg_ids_list").get(open.getIntExtra("arg_initial_pos", -1));

        // The recorded intent is turned into a running activity here.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        ViewPager pager = news.findViewById(R.id.viewpager);
        // The Like button appearing is the sign that the article page has loaded.
        SignedInSession.await(() -> withText(page(pager), "Like") != null);
        assertNotNull("article shown", withText(page(pager), TITLE));

        withText(page(pager), "Like").performClick();
        SignedInSession.await(() -> withText(page(pager), "Unlike") != null);
        assertEquals("1", likes(pager));
        // Server likes are keyed "news:" plus the article id, each mapped to the ids of the users
        // who like it.
        assertEquals(Collections.singleton(SignedInSession.USER_ID), likers(id));

        withText(page(pager), "Unlike").performClick();
        SignedInSession.await(() -> withText(page(pager), "Like") != null);
        assertEquals("0", likes(pager));
        assertEquals(Collections.emptySet(), likers(id));
    }

    /** The article page the pager shows. */
    private static View page(ViewPager pager) {
        // Returns null while the pager has no adapter or no current fragment yet.
        android.support.v4.app.Fragment shown = pager.getAdapter() == null ? null
                : ((TabFragmentAdapter) pager.getAdapter()).getCurrentFragment();
        return shown == null ? null : shown.getView();
    }

    private static String likes(ViewPager pager) {
        return String.valueOf(((TextView) page(pager).findViewById(R.id.likesCounter)).getText());
    }

    @SuppressWarnings("unchecked")
    private static Set<String> likers(String newsId) throws Exception {
        Set<String> likers = ((Map<String, Set<String>>) serverState(server, "likes")).get("news:" + newsId);
        // A missing key is read as no likers. The check after Unlike passes whether the server
        // drops the key or keeps an empty set.
        return likers == null ? Collections.emptySet() : likers;
    }
}
