/*
 * Robolectric tests that sign in against a stub server, open the main screen and work the Latest
 * tab's list: they check which rows appear, tap a row's image, body or button, and then assert on
 * the selected tab and the fragment or activity that was opened. Every lookup through latestRow
 * opens a fresh main screen and stores it in the static main field. shownRow, opened and the share
 * steps all act on that last screen, so each test calls latestRow before using them. One server
 * serves the whole class. The share test reads the server's recorded "shares" through
 * serverShares.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import static com.cyvitia.launch.MainScreenSession.withText;
import static com.cyvitia.launch.ScreenRows.first;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.ScreenRows.pickMenuItem;
import static com.cyvitia.launch.MainScreenSession.rowWithText;
import static com.cyvitia.launch.ScreenRows.shown;
import static com.cyvitia.launch.ScreenRows.tapBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.comment.FragmentCommentsStream;
import com.cyvitia.core.activity.main.fixtures.FragmentSportsFixturesContainer.FragmentSportsEventDetailLists;
import com.cyvitia.core.activity.main.forum.FragmentForumTopicPostsList;
import com.cyvitia.core.activity.main.profile.FragmentUserProfile;
import com.cyvitia.core.presentation.ui.activities.news.NewsActivity;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.launch.FixturesScreens;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.ScreenRows;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The Latest tab shows the mixed stream and the match card, and each row opens what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class LatestStreamJobTest {
    /**
     * Rows are found by their shown text, and local records are selected with "text=?". These
     * constants must therefore equal the stream's texts character for character.
     */
    private static final String POST = "The fan zone opens two hours before every home match.";
    private static final String COMMENTARY = "Half time: Hillside 0 Riverside 1.";

    /**
     * Shared by every test in the class. The live-match test edits one of its events in place and
     * puts the old values back in a finally block.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void end() {
        // Sticky events on the default bus stay until they are removed. Clearing them after each
        // test keeps one test's events from reaching the screens of the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Written by latestRow and read by shownRow, opened and the share test. A test that skips
     * latestRow would act on whatever screen an earlier call left here.
     */
    private static SportsMainActivity main;

    /** The row of the Latest tab showing the text (the card: row 0), on a newly opened main screen. */
    private static View latestRow(String text) {
        // A new main screen for every lookup means each tap starts from the Latest tab. It does
        // not start from the screen the previous tap navigated to.
        main = MainScreenSession.openMainScreen(null);
        return shownRow(text);
    }

    private static View shownRow(String text) {
        RecyclerView list = openTabList(main, 0, "latest_list_fragment");
        // A null text selects row 0, which is the match card. Any other text selects the row
        // showing that text.
        return text == null ? MainScreenSession.row(list, 0) : rowWithText(list, text);
    }

    /** The screen the tap opened: the selected tab and the shown fragment's arguments. */
    private static Bundle opened(int tab, Class<?> screen) {
        // Settling first lets the tap's navigation finish before the tab and fragment are read.
        // For example, opened(1, ...) expects the second tab to be selected.
        MainScreenSession.settle(1000);
        assertEquals(tab, ((TabLayout) main.findViewById(com.cyvitia.thfcfanapp.R.id.activity_tabs)).getSelectedTabPosition());
        Object fragment = shown(main.getSupportFragmentManager(), screen);
        assertNotNull(screen.getSimpleName(), fragment);
        // The arguments carry ids such as "arg_event_id", which the tests resolve through the
        // local database.
        return ((android.support.v4.app.Fragment) fragment).getArguments();
    }

    @Test
    public void streamShowsNewsCommentaryPostsAndTheMatchCard() throws Exception {
        SignedInSession.signIn();
        View card = latestRow(null);
        // The card pages through the team-on-team matches only (the past one and the upcoming one), not the fan zone.
        assertEquals(2, first(card, ViewPager.class).getAdapter().getCount());
        assertNotNull(shownRow("Match report: Hillside 1 Riverside 2"));
        assertNotNull(shownRow("Half time: Hillside 0 Riverside 1."));
        assertNotNull(shownRow(POST));
    }

    @Test
    public void aLiveMatchsPageOnTheCardShowsTheMinutesPlayedNotTheKickOff() throws Exception {
        // The upcoming match kicked off 30 minutes ago and is still on.
        JsonObject match = FixturesScreens.serverEvent(server, "Riverside FC v Hillside Town");
        // Keeps the seeded "starts" and "ends" so the finally block can restore them for the
        // class's other tests.
        JsonObject seeded = match.deepCopy();
        long now = System.currentTimeMillis();
        // Kick-off is 30 minutes ago and the end is 90 minutes ahead, so the match is in progress
        // when the screen loads. 30 * 60000L is 1,800,000 ms, and the L keeps the product a long.
        match.addProperty("starts", StubServer.formatDate(now - 30 * 60000L));
        match.addProperty("ends", StubServer.formatDate(now + 90 * 60000L));
        try {
            SignedInSession.signIn();
            ViewPager pager = first(latestRow(null), ViewPager.class);
            View page = null;
            // The loop stops at the first pager child whose home team is "Riverside FC". Only
            // pages the pager has already created are searched.
            for (int i = 0; page == null && i < pager.getChildCount(); i++) {
                page = "Riverside FC".equals(text(pager.getChildAt(i), R.id.homeName)) ? pager.getChildAt(i) : null;
            }
            assertNotNull(page);
            // Its highlights (none yet) instead of the kick-off time, and the minutes played since kick-off.
            assertFalse(text(page, R.id.statusText), text(page, R.id.statusText).startsWith("Kick-off"));
            String elapsed = text(page, R.id.elapsedText);
            // The elapsed text must be digits followed by a backtick, for example "31`".
            assertTrue(elapsed, elapsed.matches("\\d+`"));
            long minutes = Long.parseLong(elapsed.substring(0, elapsed.length() - 1));
            // The upper bound allows for time spent in the test. If 90 s have passed since now,
            // 90000 / 60000 is 1, so any value from 30 to 31 is accepted.
            assertTrue(elapsed, minutes >= 30 && minutes <= 30 + (System.currentTimeMillis() - now) / 60000L);
        } finally {
            // This runs in finally, so a failed assertion still returns the match to its seeded
            // times.
            match.add("starts", seeded.get("starts"));
            match.add("ends", seeded.get("ends"));
        }
    }

    @Test
    public void cardNewsAndCommentaryRowsOpenTheirScreens() throws Exception {
        SignedInSession.signIn();
        // The card's first ImageView is expected to open the event's detail lists on the second
        // tab.
        first(latestRow(null), ImageView.class).performClick();
        Bundle event = opened(1, FragmentSportsEventDetailLists.class);
        assertEquals("Riverside FC v Hillside Town", DBEvent.findByCyvitiaId(event.getString("arg_event_id")).name);

        tapBody(latestRow("Match report: Hillside 1 Riverside 2"));
        // A news row starts NewsActivity instead of swapping a fragment, so the intent is read
        // from the activity's recorded started-activity queue. The first id in "arg_ids_list" is
        // the tapped article.
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("Match report: Hillside 1 Riverside 2",
                DBNews.findByCyvitiaId(article.getStringArrayListExtra("arg_ids_list").get(0)).title);

        tapBody(latestRow("Half time: Hillside 0 Riverside 1."));
        // The commentary row opens the event detail on its Commentary tab. It opens the other
        // fixture, the one whose name starts with the home side of the commentary text.
        Bundle commentary = opened(1, FragmentSportsEventDetailLists.class);
        assertEquals(FragmentSportsEventDetailLists.TAB_TYPE.Commentary.ordinal(), commentary.getInt("arg_tab_id"));
        assertEquals("Hillside Town v Riverside FC", DBEvent.findByCyvitiaId(commentary.getString("arg_event_id")).name);
    }

    @Test
    public void postAuthorAndTopicRowsOpenTheirScreens() throws Exception {
        String token = SignedInSession.signIn();
        // The token posts a forum topic as the signed-in user so that it shows in the stream. The
        // reply's topicId is compared at the end of the test.
        JsonObject topic = ScreenRows.postToServer("forum", token, "title", "Team news", "body", "Who starts?", "catid", "fc-1");

        withText(latestRow(POST), "Comment").performClick();
        Bundle comments = opened(1, FragmentCommentsStream.class);
        assertEquals(POST, DBPost.findByCyvitiaPostId(comments.getString("arg_cyvitia_post_id")).text);

        tapBody(latestRow(POST));
        // Tapping the post's body must open the same comments stream as its Comment button,
        // checked by comparing post ids.
        assertEquals(comments.getString("arg_cyvitia_post_id"), opened(1, FragmentCommentsStream.class).getString("arg_cyvitia_post_id"));

        // The row's first CircleImageView opens the author's profile on the first tab.
        first(latestRow(POST), de.hdodenhof.circleimageview.CircleImageView.class).performClick();
        Bundle profile = opened(0, FragmentUserProfile.class);
        assertEquals("Alex", DBUser.findByCyvitiaUserId(profile.getString("arg_user_id")).firstName);

        tapBody(latestRow("Team news"));
        // The posted forum topic appears in the stream, and tapping it opens that topic's posts
        // list on the fourth tab.
        assertEquals(topic.getAsJsonObject("topic").get("topicId").getAsString(),
                opened(3, FragmentForumTopicPostsList.class).getString("topic_id"));
    }

    @Test
    public void sharingAPostOrCommentaryTweetsAndCountsOrHandsOverToFacebook() throws Exception {
        SignedInSession.signIn();
        withText(latestRow(POST), "Share").performClick();
        // A Twitter share starts a system chooser and records one share on the server under
        // "post:" plus the post id. The test waits for that record because it arrives
        // asynchronously.
        assertTrue(pickMenuItem(main, "Twitter"));
        MainScreenSession.settle(1000);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        DBPost post = new Select().from(DBPost.class).where("text=?", POST).executeSingle();
        SignedInSession.await(() -> serverShares().containsKey("post:" + post.cyvitiaPostId));
        assertEquals(1, serverShares().get("post:" + post.cyvitiaPostId).intValue());

        // shownRow reuses the current screen here instead of opening a new one. Facebook hands
        // over to FacebookActivity, and no count is checked for it.
        withText(shownRow(POST), "Share").performClick();
        assertTrue(pickMenuItem(main, "Facebook"));
        MainScreenSession.settle(1000);
        assertEquals(FacebookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        withText(shownRow(COMMENTARY), "Share").performClick();
        assertTrue(pickMenuItem(main, "Twitter"));
        MainScreenSession.settle(1000);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        DBCommentaryPost commentary = new Select().from(DBCommentaryPost.class).where("text=?", COMMENTARY).executeSingle();
        // Commentary shares are recorded under the same "post:" key prefix as fan posts.
        SignedInSession.await(() -> serverShares().containsKey("post:" + commentary.cyvitiaPostId));
    }

    private static String text(View view, int id) {
        // Throws if the id is missing from the view or does not belong to a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Map<String, Integer> serverShares() {
        try {
            // Turns any checked failure into an unchecked one, so the await lambdas can call this
            // directly.
            return MainScreenSession.serverState(server, "shares");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
