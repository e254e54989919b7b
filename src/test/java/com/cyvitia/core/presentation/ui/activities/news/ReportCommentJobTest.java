/*
 * Two tests each post a comment to the stub server as the signed-in user, open the screen listing
 * it, and report it from the comment row's menu. One test uses a news article's comments in
 * NewsActivity, and the other uses a fan post's comments in CommentsListFragment on the main
 * screen. report() taps the menu, picks Report, waits for the thanks toast, and returns the single
 * report the server stored. id() reads the new comment's id from the post reply so it can be
 * matched against the report.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import static com.cyvitia.launch.MainScreenSession.withText;
import static com.cyvitia.launch.ScreenRows.first;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.ScreenRows.pickMenuItem;
import static com.cyvitia.launch.ScreenRows.postToServer;
import static com.cyvitia.launch.MainScreenSession.rowWithText;
import static com.cyvitia.launch.ScreenRows.row;
import static com.cyvitia.launch.ScreenRows.shown;
import static com.cyvitia.launch.ScreenRows.tapBody;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.comment.CommentsListFragment;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A comment reported from its row's menu, under a news article and under a fan post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class ReportCommentJobTest {
    /**
     * News comments and post comments both show this same thanks text.
     */
    private static final String THANKS = "Thank you, the comment has been reported.";

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps Report in the comment row's menu; returns what reached the server once the thanks show. */
    private static JsonObject report(Activity screen, View commentRow) throws Exception {
        // This list is not fetched again. The size check after the toast relies on this same list
        // growing as the server stores the report.
        List<JsonObject> reports = MainScreenSession.serverState(server, "reports");
        int before = reports.size();
        first(commentRow, ImageButton.class).performClick();
        assertTrue(pickMenuItem(screen, "Report"));
        SignedInSession.await(() -> THANKS.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, reports.size());
        // The new report sits at the old size. For example, with 3 stored before, reports.get(3)
        // is returned.
        return reports.get(before);
    }

    private static String id(JsonObject reply) {
        // Expects the reply to have the shape {"comment": {"commentId": ...}}.
        return reply.getAsJsonObject("comment").get("commentId").getAsString();
    }

    @Test
    public void newsCommentIsReportedFromTheArticleScreen() throws Exception {
        String token = SignedInSession.signIn();
        SportsMainActivity main = MainScreenSession.openMainScreen(null);
        // The article's row in the Latest stream starts NewsActivity. The first id in the intent's
        // list is that article.
        tapBody(rowWithText(openTabList(main, 0, "latest_list_fragment"), "New signing joins the squad"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        String newsId = opened.getStringArrayListExtra("arg_ids_list").get(0);
        // The comment is posted before the article screen is built, so it is there when the screen
        // loads its comments.
        String commentId = id(postToServer("comments", token, "type", "news", "newsid", newsId, "body", "Rubbish signing"));

        NewsActivity article = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        // Finds the first RecyclerView anywhere in the article activity's window.
        RecyclerView list = first(article.getWindow().getDecorView(), RecyclerView.class);
        // The row search only starts once the list holds more than two items, so the posted
        // comment has had time to load.
        SignedInSession.await(() -> list.getAdapter().getItemCount() > 2);
        JsonObject sent = report(article, rowWithText(list, "Rubbish signing"));

        assertEquals("newsComment", sent.get("type").getAsString());
        assertEquals(newsId, sent.get("newsid").getAsString());
        assertEquals(commentId, sent.get("commentid").getAsString());
    }

    @Test
    public void postCommentIsReportedFromTheCommentsScreen() throws Exception {
        String token = SignedInSession.signIn();
        SportsMainActivity main = MainScreenSession.openMainScreen(null);
        String text = "The fan zone opens two hours before every home match.";
        View postRow = rowWithText(openTabList(main, 0, "latest_list_fragment"), text);
        // The post is read locally to get the event and post ids that the comment request and the
        // later checks need.
        DBPost post = new Select().from(DBPost.class).where("text=?", text).executeSingle();
        String commentId = id(postToServer("comments", token, "type", "post", "eventid", post.event.cyvitiaId,
                "postid", post.cyvitiaPostId, "body", "Great idea"));

        withText(postRow, "Comment").performClick();
        // The Comment button swaps CommentsListFragment into the main screen. The wait needs the
        // fragment, its adapter and more than two items before the row is searched.
        SignedInSession.await(() -> {
            CommentsListFragment shown = shown(main.getSupportFragmentManager(), CommentsListFragment.class);
            return shown != null && shown.getListAdapter() != null && shown.getListAdapter().getCount() > 2;
        });
        ListView comments = shown(main.getSupportFragmentManager(), CommentsListFragment.class).getListView();
        // The comments here sit in a ListView, so the row is found with ScreenRows.row instead of
        // rowWithText.
        JsonObject sent = report(main, row(comments, "Great idea"));

        // A post comment report carries the event, post and comment ids together.
        assertEquals("postComment", sent.get("type").getAsString());
        assertEquals(post.event.cyvitiaId, sent.get("eventid").getAsString());
        assertEquals(post.cyvitiaPostId, sent.get("postid").getAsString());
        assertEquals(commentId, sent.get("commentid").getAsString());
    }
}
