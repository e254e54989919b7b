/*
 * Signs in, posts a forum topic, opens the main screen once, and then reports the stream's fan
 * post and the new topic through each row's menu. reportAfterTapping performs each tap, waits for
 * the thanks toast, and returns the single report entry the stub server stored. The test then
 * checks each report's type and the ids it carries against the local post record and the posted
 * topic.
 */
package com.cyvitia.core.presentation.ui.activities.latest;

import static com.cyvitia.launch.ScreenRows.first;
import static com.cyvitia.launch.MainScreenSession.openTabList;
import static com.cyvitia.launch.ScreenRows.pickMenuItem;
import static com.cyvitia.launch.MainScreenSession.rowWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.ScreenRows;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A fan post and a forum topic reported from their menu buttons on the Latest tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class LatestStreamReportTest {
    private static final String POST = "The fan zone opens two hours before every home match.";

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JsonObject reportAfterTapping(SportsMainActivity main, String rowText, String thanks) throws Exception {
        // This list is not fetched again. The size checks after the toast rely on this same list
        // growing as the server stores reports.
        List<JsonObject> reports = MainScreenSession.serverState(server, "reports");
        int before = reports.size();
        // The row's first ImageButton opens its menu, from which "Report" is picked.
        first(rowWithText(openTabList(main, 0, "latest_list_fragment"), rowText), ImageButton.class).performClick();
        assertTrue(pickMenuItem(main, "Report"));
        // The report is sent asynchronously, so the test polls until the expected thanks text is
        // the latest toast.
        SignedInSession.await(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, reports.size());
        // The new report sits at the old size. For example, with 0 reports stored before,
        // reports.get(0) is returned.
        return reports.get(before);
    }

    @Test
    public void postAndTopicMenusReportToTheServerAndThankTheUser() throws Exception {
        String token = SignedInSession.signIn();
        String topicId = ScreenRows.postToServer("forum", token, "title", "Team news", "body", "Who starts?", "catid", "fc-1")
                .getAsJsonObject("topic").get("topicId").getAsString();
        SportsMainActivity main = MainScreenSession.openMainScreen(null);

        JsonObject post = reportAfterTapping(main, POST, "Thank you, the post has been reported.");
        DBPost reported = new Select().from(DBPost.class).where("text=?", POST).executeSingle();
        assertEquals("post", post.get("type").getAsString());
        assertEquals(reported.cyvitiaPostId, post.get("postid").getAsString());
        // A post report also carries the id of the event the post belongs to, taken from the local
        // record.
        assertEquals(reported.event.cyvitiaId, post.get("eventid").getAsString());

        JsonObject topic = reportAfterTapping(main, "Team news", "Thank you, the topic has been reported.");
        assertEquals("forumTopic", topic.get("type").getAsString());
        // Topic reports use the type "forumTopic" and the key "topicid" instead of "postid".
        assertEquals(topicId, topic.get("topicid").getAsString());
    }
}
