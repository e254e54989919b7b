/*
 * Drives the signed-in main screen's Forums tab against a stub server started once for the class,
 * and checks both what the screen lists and what reaches the server's state. Tests reach the
 * current screen through shownList, the topmost visible list fragment in the forum container. They
 * read it through rowTexts, which gathers the visible texts of the list's laid-out rows, and row,
 * tapRow and tapInRow find and tap rows by a text they display. Each action is followed by settle
 * or await, since loading, posting and navigation finish asynchronously; server effects are read
 * back with serverState.
 */
package com.cyvitia.core.activity.main.forum;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvitia.core.activity.forum.CreateForumTopicActivity;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.launch.AppRunner;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.cyvitia.launch.MainScreenSession.*;
import static com.cyvitia.launch.ScreenRows.first;
import static com.cyvitia.launch.ScreenRows.pickMenuItem;
import static com.cyvitia.launch.SignedInSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in main screen's Forums tab: browse, read and reply, new topic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class ForumJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Set by openForums, which every test calls first; the helpers below read it.
     */
    private SportsMainActivity main;

    private void openForums() throws Exception {
        signIn();
        main = openMainScreen(null);
        TabLayout tabs = main.findViewById(R.id.activity_tabs);
        // Selects tab index 3 and waits until the list shows the Transfers category, so each test
        // starts from a loaded categories list.
        tabs.getTabAt(3).select();
        await(() -> shownList() != null && rowTexts().contains("Transfers"));
    }

    private ForumContainerFragment container() {
        // Returns the first ForumContainerFragment among the activity's fragments, or null while
        // none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumContainerFragment) return (ForumContainerFragment) f;
        }
        return null;
    }

    /** The list fragment on top of the forum's stack. */
    private android.support.v4.app.ListFragment shownList() {
        ForumContainerFragment c = container();
        // Returns null until the container's view exists, which lets await poll before the tab has
        // opened.
        if (c == null || c.getView() == null) return null;
        List<Fragment> stack = c.getChildFragmentManager().getFragments();
        // Walks the container's child fragments from the end of the list back, so the latest
        // visible list with a view wins over lists below it.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Fragment f = stack.get(i);
            if (f instanceof android.support.v4.app.ListFragment && f.isVisible() && f.getView() != null) {
                return (android.support.v4.app.ListFragment) f;
            }
        }
        return null;
    }

    /** The texts the shown list's rows display, row by row. */
    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        // Only children the list has laid out are read, so rows scrolled out of view are left out;
        // with no shown list this throws.
        ListView list = shownList().getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, and texts are appended
        // depth-first in child order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The first view in the tree that matches, or null. */
    private static View find(View view, Predicate<View> match) {
        // Pre-order search: the root itself is tested first, then each child's subtree in order,
        // and the first match in that order is returned.
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    private static Predicate<View> showing(String text) {
        // Matches TextViews, buttons included since Button extends TextView, whose whole text
        // equals the given one; partial matches do not count.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /** The shown list's row displaying the text. */
    private View row(String text) {
        ListView list = shownList().getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), showing(text)) != null) return list.getChildAt(i);
        }
        // Only laid-out rows are searched, so a text in a row scrolled out of view also ends here.
        throw new AssertionError("no row shows " + text);
    }

    private void tapRow(String text) {
        ListView list = shownList().getListView();
        // getPositionForView maps the row view to its adapter position, which is passed as both
        // the position and the id of the click.
        int at = list.getPositionForView(row(text));
        list.performItemClick(row(text), at, at);
        settle(300);
    }

    /** Taps the button showing the label in the row that shows the text. */
    private void tapInRow(String rowText, String label) {
        // find returns null when the row has no view with this label, so a missing button fails
        // here with a NullPointerException.
        find(row(rowText), showing(label)).performClick();
        settle(100);
    }

    private static JsonObject serverTopic(String title) throws Exception {
        Map<String, JsonObject> topics = serverState(server, "topics");
        for (JsonObject t : topics.values()) {
            // Matches on the exact title and returns the first match in the map's value order, or
            // null when no topic has it.
            if (title.equals(t.get("title").getAsString())) return t;
        }
        return null;
    }

    private static String dialogMessage(Fragment host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
        // Looks only in the host's child fragment manager, so a dialog shown elsewhere is not
        // found and a missing tag throws.
        return ((MaterialDialog) dialog.getDialog()).getContentView().getText().toString();
    }

    /** Menu "New topic", an empty title warned about, then a topic sent in a category lists under it. */
    @Test
    public void newTopicIsSentAndListedInItsCategory() throws Exception {
        openForums();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_write_new_message));
        // Robolectric only records started activities, so the form is launched by hand from the
        // recorded intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        CreateForumTopicActivity form = Robolectric.buildActivity(CreateForumTopicActivity.class, open).setup().get();
        Fragment fragment = form.getSupportFragmentManager().findFragmentByTag("create_topic_fragment");
        View screen = fragment.getView();
        await(() -> screen.findViewById(R.id.container_forum_category).getVisibility() == View.VISIBLE);

        ((EditText) screen.findViewById(R.id.editTextViewPost)).setText("Any news on the new keeper?");
        settle(300);
        // This first send has a body but no title, and must bring up the title warning dialog
        // instead of sending.
        screen.findViewById(R.id.buttonSendNow).performClick();
        settle(100);
        assertEquals(form.getString(R.string.enter_forum_title), dialogMessage(fragment, "dialogue_fragment"));

        ((EditText) screen.findViewById(R.id.editTextViewPostTitle)).setText("Keeper rumours");
        screen.findViewById(R.id.textViewForumCategory).performClick();
        settle(100);
        DialogFragment categories = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("categories_dialogue");
        android.support.v7.widget.RecyclerView choices = ((MaterialDialog) categories.getDialog()).getRecyclerView();
        // A RecyclerView creates no child views until measured and laid out, so the category rows
        // are forced into a 360 by 640 layout before they are searched.
        choices.measure(0, 0);
        choices.layout(0, 0, 360, 640);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (find(choices.getChildAt(i), showing("Transfers")) != null) choices.getChildAt(i).performClick();
        }
        settle(100);
        assertEquals("Transfers", ((TextView) screen.findViewById(R.id.textViewForumCategory)).getText().toString());
        screen.findViewById(R.id.buttonSendNow).performClick();
        // Services started by the send are run explicitly here; afterwards the topic must be in
        // the server's state under the chosen category's id.
        AppRunner.runStartedServices();
        await(form::isFinishing);

        assertEquals(form.getString(R.string.post_queued), ShadowToast.getTextOfLatestToast());
        JsonObject sent = serverTopic("Keeper rumours");
        DBForumCategory transfers = new Select().from(DBForumCategory.class).where("name=?", "Transfers").executeSingle();
        assertEquals(transfers.cyvitiaCategoryId, sent.get("catId").getAsString());

        // Hands the form's result back to the main screen, as a finished activity would, so the
        // main screen can react before Transfers is opened.
        shadowOf(main).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle(300);
        tapRow("Transfers");
        await(() -> rowTexts().contains("Keeper rumours"));
        assertTrue(rowTexts().toString(), rowTexts().contains("Keeper rumours"));
    }

    /** The categories list, a category's topics, and a search that finds a topic by its posts. */
    @Test
    public void categoriesTopicsAndSearch() throws Exception {
        openForums();
        tapRow("Match talk");
        await(() -> rowTexts().contains("Derby day plans"));
        // Topics of other categories must not appear in this category's list.
        assertFalse(rowTexts().contains("Summer signings wishlist"));

        // The title Summer signings wishlist does not contain keeper, so the search after Back
        // must find it through its posts.
        main.onBackPressed();
        settle(300);
        android.support.v7.widget.SearchView search = shownList().getView().findViewById(R.id.search);
        search.setQuery("keeper", true);
        await(() -> rowTexts().contains("Summer signings wishlist"));
        assertFalse(rowTexts().toString(), rowTexts().contains("Derby day plans"));
    }

    /** A term searched in a category, then on the top list, then in the category again: each found topic listed once. */
    @Test
    public void categorySearchAfterTopListSearchListsEachTopicOnce() throws Exception {
        openForums();
        tapRow("Transfers");
        await(() -> rowTexts().contains("Summer signings wishlist"));
        // The same term is searched in the category and then, after Back, on the top list; closing
        // that search must bring back the categories.
        searchFor("keeper");
        main.onBackPressed();
        settle(300);
        searchFor("keeper");
        await(() -> rowTexts().contains("Summer signings wishlist"));
        shownList().getView().findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        await(() -> rowTexts().contains("Transfers"));

        tapRow("Transfers");
        await(() -> rowTexts().contains("Summer signings wishlist"));
        searchFor("keeper");
        // Counts appearances among laid-out rows: exactly one means the earlier searches left no
        // duplicate of the found topic in the category's results.
        assertEquals(rowTexts().toString(), 1, java.util.Collections.frequency(rowTexts(), "Summer signings wishlist"));
    }

    private void searchFor(String term) {
        android.support.v7.widget.SearchView search = shownList().getView().findViewById(R.id.search);
        // Submits the query, since the second argument is true, and settles a full second for the
        // results to load.
        search.setQuery(term, true);
        settle(1000);
    }

    /** Each topic's thread shows its first post and replies; a reply, a like and a share from it reach the server. */
    @Test
    public void threadShowsPostsAndTakesAReplyALikeAndAShare() throws Exception {
        openForums();
        tapRow("Transfers");
        await(() -> rowTexts().contains("Summer signings wishlist"));
        tapRow("Summer signings wishlist");
        // Waiting on the fragment type as well as on a reply text makes sure the thread has
        // replaced the topic list.
        await(() -> shownList() instanceof FragmentForumTopicPostsList && rowTexts().contains("And cover at left back."));
        // Two Backs leave the thread and then the category, returning to the categories list.
        main.onBackPressed();
        main.onBackPressed();
        settle(300);
        tapRow("Match talk");
        await(() -> rowTexts().contains("Derby day plans"));
        tapRow("Derby day plans");
        await(() -> shownList() instanceof FragmentForumTopicPostsList && rowTexts().contains("See you there."));
        List<String> thread = rowTexts();
        // The first post must come before its reply in the thread's rows.
        assertTrue(thread.toString(), thread.indexOf("Where is everyone meeting before the derby?") < thread.indexOf("The Riverside Arms from noon."));

        tapInRow("Derby day plans", main.getString(R.string.comment));
        // The comment button opens an AlertDialog; the first EditText in its decor view takes the
        // reply text.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Count me in");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        AppRunner.runStartedServices();
        await(() -> rowTexts().contains("Count me in"));
        assertTrue(rowTexts().contains("Count me in"));
        String topicId = serverTopic("Derby day plans").get("topicId").getAsString();
        Map<String, JsonObject> posts = serverState(server, "forumPosts");
        // The reply must be stored on the server with the topic's id, not only shown in the
        // thread.
        assertTrue(posts.values().stream().anyMatch(p -> "Count me in".equals(p.get("body").getAsString())
                && topicId.equals(p.get("topicId").getAsString())));

        tapInRow("Derby day plans", main.getString(R.string.like));
        // After a like, the row's button reads the unlike string, and the server's likes set under
        // topic:<id> holds only the signed-in user.
        await(() -> rowTexts().contains(main.getString(R.string.unlike)));
        assertTrue(rowTexts().contains(main.getString(R.string.unlike)));
        Map<String, java.util.Set<String>> likes = serverState(server, "likes");
        assertEquals(java.util.Collections.singleton(USER_ID), likes.get("topic:" + topicId));

        // The share count under topic:<id> must reach exactly 1 after one share.
        Map<String, Integer> shares = serverState(server, "shares");
        tapInRow("Derby day plans", main.getString(R.string.share));
        // Picking Twitter starts a chooser intent, while picking Facebook below starts the
        // Facebook SDK's activity.
        assertTrue(pickMenuItem(main, "Twitter"));
        settle(1000);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        await(() -> Integer.valueOf(1).equals(shares.get("topic:" + topicId)));
        assertEquals(Integer.valueOf(1), shares.get("topic:" + topicId));
        tapInRow("Derby day plans", main.getString(R.string.share));
        assertTrue(pickMenuItem(main, "Facebook"));
        settle(1000);
        assertEquals("com.facebook.FacebookActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Issue 25: a reply and the topic reported from their menu buttons in the thread, each thanked and on the server. */
    @Test
    public void threadReplyAndTopicAreReportedFromTheirMenus() throws Exception {
        openForums();
        tapRow("Match talk");
        await(() -> rowTexts().contains("Derby day plans"));
        tapRow("Derby day plans");
        await(() -> shownList() instanceof FragmentForumTopicPostsList && rowTexts().contains("See you there."));
        String topicId = serverTopic("Derby day plans").get("topicId").getAsString();
        Map<String, JsonObject> posts = serverState(server, "forumPosts");
        // The reply's id is taken from the server's state by its body, to compare with the report
        // the server receives.
        String postId = posts.values().stream().filter(p -> "The Riverside Arms from noon.".equals(p.get("body").getAsString()))
                .findFirst().get().get("postId").getAsString();
        List<JsonObject> reports = serverState(server, "reports");

        // The first ImageButton in a row opens that row's menu, and Report is picked from it.
        first(row("The Riverside Arms from noon."), ImageButton.class).performClick();
        assertTrue(pickMenuItem(main, "Report"));
        String thanks = main.getString(R.string.thank_you_report_event_post);
        await(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        // The newest report is the last in the server's list, and it carries type forumPost with
        // the topic and post ids.
        JsonObject sent = reports.get(reports.size() - 1);
        assertEquals("forumPost", sent.get("type").getAsString());
        assertEquals(topicId, sent.get("topicid").getAsString());
        assertEquals(postId, sent.get("forumpostid").getAsString());

        first(row("Derby day plans"), ImageButton.class).performClick();
        assertTrue(pickMenuItem(main, "Report"));
        String topicThanks = main.getString(R.string.thank_you_report_forum_topic);
        await(() -> topicThanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(topicThanks, ShadowToast.getTextOfLatestToast());
        // The topic report carries type forumTopic and the topic id, and is thanked with a
        // different string than the post report.
        sent = reports.get(reports.size() - 1);
        assertEquals("forumTopic", sent.get("type").getAsString());
        assertEquals(topicId, sent.get("topicid").getAsString());
    }
}
