package com.cyvitia.core.activity.main.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.datatype.OutboxForumParcel;
import com.cyvitia.core.storage.dbmodel.DBForumPost;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;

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
import java.util.Collection;
import java.util.List;

/** Job 37: a reply written in a forum thread is queued, sent, and read back into the thread from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ForumThreadJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What the create-topic screen and the thread's reply button hand to CyvitiaService. */
    private static void send(OutboxForumParcel parcel) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CyvitiaService.class);
        intent.setAction("CyvitiaService.intent.action.sendforumtopic");
        intent.putExtra("forum_parameter", parcel);
        RuntimeEnvironment.getApplication().startService(intent);
        assertEquals(2, AppRunner.runStartedServices());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void replyIsSentAndShownAfterTheFirstPost() throws Exception {
        SignedInSession.signIn("sam@example.com", "secret1");
        send(new OutboxForumParcel(null, "Away day", "Who is travelling?", "fc-1"));
        DBForumTopic topic = new Select().from(DBForumTopic.class).where("title=?", "Away day").executeSingle();

        send(new OutboxForumParcel(topic.cyvitiaTopicId, null, "Count me in", null));

        assertEquals(0, new Select().from(DBOutboxForum.class).count());
        DBForumPost reply = new Select().from(DBForumPost.class).where("body=?", "Count me in").executeSingle();
        assertNotNull(reply);
        assertFalse("server id in place of the outbox id", reply.cyvitiaPostId.startsWith("out_"));
        assertEquals(1, DBForumTopic.findByCyvitiaTopicId(topic.cyvitiaTopicId).numReplies);

        ForumStreamHelper.DBLoaderForumTopicPosts thread = new ForumStreamHelper.DBLoaderForumTopicPosts(
                RuntimeEnvironment.getApplication(), ForumStreamHelper.DBLoaderForumTopicPosts.buildArguments(topic.cyvitiaTopicId));
        List<Integer> cells = new ArrayList<>();
        for (CellAdapters.CellItem cell : (Collection<CellAdapters.CellItem>) thread.loadData()) {
            cells.add(cell.viewType);
        }
        // first post, "replies" header, the reply
        assertEquals(java.util.Arrays.asList(24, 18, 25), cells);
    }

    private ActivityController<SportsMainActivity> screen;

    @After
    public void closeMainScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The list on top of the Forums tab's stack. */
    private static ListFragment shownList(SportsMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumContainerFragment && f.getView() != null) {
                List<Fragment> stack = f.getChildFragmentManager().getFragments();
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i) instanceof ListFragment && stack.get(i).isVisible() && stack.get(i).getView() != null) {
                        return (ListFragment) stack.get(i);
                    }
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Taps the shown list's row that displays the text, once it shows. */
    private static void tapRow(SportsMainActivity main, String text) {
        SignedInSession.await(() -> shownList(main) != null && texts(shownList(main).getListView()).contains(text + "\n"));
        ListView list = shownList(main).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text + "\n")) {
                int at = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), at, at);
                MainScreenSession.settle(300);
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A seeded thread opens from its category on the Forums tab and shows its first post and the replies. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void seededThreadShowsItsPostsFromTheForumsTab() throws Exception {
        SignedInSession.signIn();
        screen = Robolectric.buildActivity(SportsMainActivity.class, new Intent()).setup();
        SportsMainActivity main = screen.get();
        ((TabLayout) main.findViewById(R.id.activity_tabs)).getTabAt(3).select();
        tapRow(main, "Match talk");
        tapRow(main, "Hart for player of the season?");
        SignedInSession.await(() -> shownList(main) instanceof FragmentForumTopicPostsList
                && texts(shownList(main).getListView()).contains("Fair point, but goals win it."));

        String thread = texts(shownList(main).getListView());
        assertTrue(thread, shownList(main) instanceof FragmentForumTopicPostsList);
        assertTrue(thread, thread.contains("Two goals at Hillside. Is there anyone else in it?")
                && thread.contains("Shaw has kept eight clean sheets, mind.") && thread.contains("Fair point, but goals win it."));
    }
}
