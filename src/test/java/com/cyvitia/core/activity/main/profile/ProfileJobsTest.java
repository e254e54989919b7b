/*
 * Drives the profile screens end to end under Robolectric, against a server started before each
 * test and stopped after it. Each test signs in through SignedInSession, reaches a profile through
 * the inbox, the More tab's header button or a More menu variant, then acts on the screen. Results
 * are checked twice: in the visible views, and in the server's own state read through
 * MainScreenSession.serverState. Screen changes complete asynchronously, so every step waits on a
 * condition with SignedInSession.await before reading views, and falls back to a fixed settle only
 * where there is no condition to wait for.
 */
package com.cyvitia.core.activity.main.profile;

import static com.cyvitia.launch.InboxScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CustomCircleRefreshLayout;
import android.support.v4.widget.PullDown;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.fixtures.FragmentSportsFixturesContainer;
import com.cyvitia.core.activity.main.inbox.FragmentNotifications;
import com.cyvitia.core.activity.main.more.FragmentMoreContainer;
import com.cyvitia.core.activity.main.more.MoreMenu;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.launch.FixturesScreens;
import com.cyvitia.launch.InboxScreens;
import com.cyvitia.launch.MainScreenSession;
import com.cyvitia.launch.ScreenRows;
import com.cyvitia.launch.ScreenViews;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.springframework.util.LinkedMultiValueMap;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Profiles and people, opened from the More tab's "View profile" button, its menu variant's "Featured
 * profiles" row or from a follow alert in the inbox, signed in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class ProfileJobsTest {

    /**
     * Set in startServer and stopped in stopServer, so each test starts from a fresh server state.
     */
    private StubServer server;
    private String token;
    /**
     * Set only by openInbox; shown reads it, so shown may be called only after openInbox.
     */
    private InboxActivity activity;
    /**
     * main and more are set by openOwnProfile or by a test itself; shownInMore and fixturesShown
     * read them and would fail with a NullPointerException before then.
     */
    private SportsMainActivity main;
    private FragmentMoreContainer more;

    @Before
    public void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @After
    public void stopServer() {
        // Sticky events stay on the default EventBus singleton across tests in the same JVM, so
        // they are cleared here to keep one test's posts from reaching the next test's screens.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    /**
     * Signs in as the default user before opening the inbox on its first tab (index 0); the token
     * is kept for tests that call the server directly.
     */
    private void openInbox() throws Exception {
        token = SignedInSession.signIn();
        activity = InboxScreens.openInbox(0);
    }

    private <T> T shown(String tag) {
        // Polls until a fragment with this tag is shown in the inbox, then fetches it once more to
        // return it; the tag doubles as the assertion message.
        SignedInSession.await(() -> InboxScreens.shown(activity, tag) != null);
        @SuppressWarnings("unchecked") T fragment = (T) InboxScreens.shown(activity, tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shownInMore(String tag) {
        // A fragment can be findable by tag before onCreateView has run, so this waits for its
        // view too; callers go straight on to getView().findViewById.
        SignedInSession.await(() -> more.getChildFragmentManager().findFragmentByTag(tag) != null
                && more.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        T fragment = (T) more.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    /** Signs in, opens the main screen's More tab and taps "View profile" on its header; returns the loaded profile. */
    private FragmentUserProfile openOwnProfile() throws Exception {
        token = SignedInSession.signIn();
        main = MainScreenSession.openMainScreen(null);
        more = MainScreenSession.openMoreTab(main);
        ListView menu = MainScreenSession.moreMenu(main).getListView();
        // Child 0 of the More menu list is the header row that holds the "View profile" button, so
        // the list must already be laid out here.
        menu.getChildAt(0).findViewById(AppResources.IdRes.buttonViewProfile).performClick();
        FragmentUserProfile profile = shownInMore("user_profile");
        // The profile fragment is shown before its user has loaded; callers read profileViews, so
        // this waits for profileUser and then lets the screen settle.
        SignedInSession.await(() -> profile.profileUser != null);
        MainScreenSession.settle(300);
        return profile;
    }

    private static List<Object> data(BaseLoaderListFragment list) {
        // Reduces each adapter row to its data object, so tests can pick out DBUser or DBEvent
        // rows and skip rows of any other kind in the list.
        return rows(list.getListAdapter()).stream().map(r -> r.data).collect(Collectors.toList());
    }

    private JsonObject serverUser(String email) throws Exception {
        Map<String, JsonObject> users = MainScreenSession.serverState(server, "users");
        // Matches server users by email; get() throws if none matches, which fails the test rather
        // than returning null.
        return users.values().stream().filter(u -> email.equals(u.get("email").getAsString())).findFirst().get();
    }

    private Set<String> followeesOf(String userId) throws Exception {
        Map<String, Set<String>> follows = MainScreenSession.serverState(server, "follows");
        // A user who follows nobody has no entry in the server's follow map, so this yields an
        // empty set instead of null.
        return follows.getOrDefault(userId, java.util.Collections.emptySet());
    }

    /**
     * After a fresh sign-in, the profile of a fan followed earlier (opened from their follow alert) offers
     * "Unfollow"; tapping it unfollows them on the server and the button offers "Follow" again.
     */
    @Test
    public void followedFansProfileOffersUnfollowAfterSignIn() throws Exception {
        // Signs in as a second account and reads its id from preferences before the default user
        // signs in again; that account then follows the default user, and the default user follows
        // it back, so both directions exist on the server.
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        String alexId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, true);
        FollowUserService.sendFollowRequest(Application.getEnvironment(), SignedInSession.signIn(), alexId, true);
        openInbox();

        FragmentNotifications notifications = InboxScreens.tab(activity, FragmentNotifications.class);
        SignedInSession.await(() -> !rows(notifications.getListAdapter()).isEmpty());
        ListView alerts = notifications.getListView();
        // Taps the first alert in the notifications list, expected to be the follow alert, which
        // opens the sender's profile.
        alerts.performItemClick(alerts.getChildAt(0), 0, 0);
        FragmentUserProfile profile = shown("user_profile");
        TextView button = profile.profileViews.followButton.button;
        // Waits until the profile is the second account's, no follow request for it is pending and
        // the button has text, so the assertion below reads the final label rather than an empty
        // or interim one.
        SignedInSession.await(() -> profile.profileUser != null && alexId.equals(profile.profileUser.cyvitiaUserId)
                && !FollowUserService.isFollowPending(alexId) && button.getText().length() > 0);
        MainScreenSession.settle(300);
        assertEquals(activity.getString(AppResources.StringIds.unfollow), button.getText().toString());

        button.performClick();
        SignedInSession.await(() -> !FollowUserService.isFollowPending(alexId)
                && activity.getString(AppResources.StringIds.follow).equals(button.getText().toString()));
        assertEquals(activity.getString(AppResources.StringIds.follow), button.getText().toString());
        // Checks the server's follow map as well as the button label, so an unfollow that changed
        // only the label would fail here.
        assertFalse(followeesOf(SignedInSession.USER_ID).contains(alexId));
    }

    /**
     * The edit form (own profile's edit menu item) shows the user's groups; a saved first name reaches the
     * server with the groups kept, the form closes and the profile shows the new name.
     */
    @Test
    public void editedNameShowsOnProfileAndGroupsAreKept() throws Exception {
        openOwnProfile();
        assertTrue(shadowOf(main).clickMenuItem(AppResources.IdRes.action_edit_profile));
        FragmentEditProfile edit = shownInMore("edit_profile_fragment");
        EditText first = edit.getView().findViewById(AppResources.Ids.editTextName);
        // The form fills its fields after it opens; waiting for the first name "Sam" confirms it
        // has loaded before it is edited.
        SignedInSession.await(() -> "Sam".equals(first.getText().toString()));
        TextView groups = edit.getView().findViewById(AppResources.Ids.textViewHowInvolved);
        assertEquals("Season ticket holders", groups.getText().toString());

        // deepCopy keeps a separate snapshot of the group ids, so the comparison after the save is
        // against the values from before it.
        JsonArray groupsBefore = serverUser(SignedInSession.EMAIL).getAsJsonArray("groupIds").deepCopy();
        first.setText("Samuel");
        edit.getView().findViewById(AppResources.Ids.buttonUpdate).performClick();

        // The form has closed once its fragment is gone from the More tab's child fragment
        // manager.
        SignedInSession.await(() -> more.getChildFragmentManager().findFragmentByTag("edit_profile_fragment") == null);
        FragmentUserProfile profile = shownInMore("user_profile");
        // The profile shows the first name and surname together, so the saved "Samuel" appears as
        // "Samuel Carter".
        SignedInSession.await(() -> "Samuel Carter".equals(profile.profileViews.nameView.getText().toString()));
        assertEquals("Samuel Carter", profile.profileViews.nameView.getText().toString());
        JsonObject sam = serverUser(SignedInSession.EMAIL);
        assertEquals("Samuel", sam.get("firstName").getAsString());
        assertEquals(groupsBefore, sam.getAsJsonArray("groupIds"));
    }

    /** An empty last name is refused on the screen; nothing is sent and the screen stays. */
    @Test
    public void emptyLastNameIsRefusedWithoutSending() throws Exception {
        openOwnProfile();
        assertTrue(shadowOf(main).clickMenuItem(AppResources.IdRes.action_edit_profile));
        FragmentEditProfile edit = shownInMore("edit_profile_fragment");
        EditText first = edit.getView().findViewById(AppResources.Ids.editTextName);
        SignedInSession.await(() -> "Sam".equals(first.getText().toString()));

        first.setText("Samuel");
        ((EditText) edit.getView().findViewById(AppResources.Ids.editTextSurname)).setText("  ");
        edit.getView().findViewById(AppResources.Ids.buttonUpdate).performClick();
        // There is no change to wait for when nothing is sent, so a fixed settle stands in for a
        // condition.
        MainScreenSession.settle(500);

        assertNotNull(more.getChildFragmentManager().findFragmentByTag("edit_profile_fragment"));
        // The server's first name is still "Sam", so the changed first name was not sent either,
        // not just the surname.
        assertEquals("Sam", serverUser(SignedInSession.EMAIL).get("firstName").getAsString());
    }

    /** A fan who follows the user is listed on the followers screen the profile's counter opens. */
    @Test
    public void followerIsListedOnFollowersScreen() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        String alexId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, true);
        FragmentUserProfile profile = openOwnProfile();

        // The first counter on the profile opens the followers list.
        profile.profileViews.counters.counter1Holder.itemView.performClick();
        FragmentFollowers followers = shownInMore("fragment_followers");
        SignedInSession.await(() -> data(followers).stream().anyMatch(d -> d instanceof DBUser));

        // Only DBUser rows are compared, and a singleton list is expected, so any second follower
        // or a duplicate row fails.
        List<String> ids = data(followers).stream().filter(d -> d instanceof DBUser)
                .map(d -> ((DBUser) d).cyvitiaUserId).collect(Collectors.toList());
        assertEquals(java.util.Collections.singletonList(alexId), ids);
    }

    /** Once the last follower has gone, pulling the followers list down empties it, also when it is opened again. */
    @Test
    public void pullingDownAfterTheLastFollowerLeftEmptiesTheFollowersScreen() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, true);
        FragmentUserProfile profile = openOwnProfile();
        profile.profileViews.counters.counter1Holder.itemView.performClick();
        FragmentFollowers followers = shownInMore("fragment_followers");
        // Listed alone, once the end row has finished asking for more.
        SignedInSession.await(() -> data(followers).size() == 1 && data(followers).get(0) instanceof DBUser);

        // Passing false sends an unfollow from the second account, so the server now has no
        // followers for the default user while the list still shows one.
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, SignedInSession.USER_ID, false);
        CustomCircleRefreshLayout layout = ScreenRows.first(followers.getView(), CustomCircleRefreshLayout.class);
        PullDown.pull(layout);
        // Waits for the pull's refresh to finish before the list is read.
        SignedInSession.await(() -> !layout.isRefreshing());
        MainScreenSession.settle(300);
        assertFalse(data(followers).stream().anyMatch(d -> d instanceof DBUser));

        // Going back and opening the list again checks that the empty result also holds in a new
        // list, not only in the adapter that was refreshed.
        main.onBackPressed();
        shownInMore("user_profile");
        profile.profileViews.counters.counter1Holder.itemView.performClick();
        FragmentFollowers reopened = shownInMore("fragment_followers");
        MainScreenSession.settle(500);
        assertFalse(data(reopened).stream().anyMatch(d -> d instanceof DBUser));
    }

    /**
     * The profile's "Attended" counter opens the events the user checked in to, listed from the server;
     * tapping one opens it on the Fixtures tab.
     */
    @Test
    public void attendedEventsAreListedFromTheServerAndOpen() throws Exception {
        Map<String, JsonObject> events = MainScreenSession.serverState(server, "events");
        // Looks up the event named "Fan Zone" in the server's state to get its eventId, which the
        // check-in and the last assertion both use.
        String fanZone = events.values().stream().filter(e -> "Fan Zone".equals(e.get("name").getAsString()))
                .findFirst().get().get("eventId").getAsString();
        Environment environment = SignedInSession.environment();
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("token", SignedInSession.signIn());
        // Checks in through Spring's RestTemplate directly, with the token posted as form data and
        // {eventid} filled from fanZone, so the profile already counts the check-in when it loads.
        environment.restTemplate.postForObject(environment.buildUri("events/{eventid}/checkin").toString(), form, String.class, fanZone);
        FragmentUserProfile profile = openOwnProfile();
        // The third counter shows how many events were attended; one check-in gives "1".
        assertEquals("1", profile.profileViews.counters.counter3Holder.counterView.getText().toString());

        profile.profileViews.counters.counter3Holder.itemView.performClick();
        FragmentAttendedEvents attended = shownInMore("fragment_attended");
        SignedInSession.await(() -> data(attended).stream().anyMatch(d -> d instanceof DBEvent));
        List<CellItem> rows = rows(attended.getListAdapter()).stream().filter(r -> r.data instanceof DBEvent)
                .collect(Collectors.toList());
        assertEquals(1, rows.size());
        assertEquals("Fan Zone", ((DBEvent) rows.get(0).data).name);

        // The child view at the row's adapter position is used, which holds only while the list is
        // not scrolled and every row up to it is laid out.
        int position = rows(attended.getListAdapter()).indexOf(rows.get(0));
        attended.getListView().performItemClick(attended.getListView().getChildAt(position), position, 0);
        SignedInSession.await(() -> fixturesShown() != null);
        // The event details opened on the Fixtures tab carry the checked-in event's id in their
        // arguments.
        assertEquals(fanZone, fixturesShown().getArguments().getString("arg_event_id"));
    }

    private Fragment fixturesShown() {
        // Returns the event details fragment from the Fixtures container that is added to the main
        // screen, or null until that container and its details exist, which the await above polls
        // for.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSportsFixturesContainer && f.isAdded()) {
                return f.getChildFragmentManager().findFragmentByTag(":fragment_event_details");
            }
        }
        return null;
    }

    /**
     * "Featured profiles" in the More menu variant MoreMenu lists the server's featured profiles; tapping one
     * opens that profile with its biography.
     */
    @Test
    public void featuredProfileIsListedAndOpensWithBiography() throws Exception {
        SignedInSession.signIn();
        main = MainScreenSession.openMainScreen(null);
        // Opens the More tab with the MoreMenu variant, whose menu has the featured profiles row.
        more = MainScreenSession.openMoreTab(main, new MoreMenu());
        assertTrue(MainScreenSession.tapMenuRow(main, AppResources.Ids.more_menu_featured_profile));
        FragmentFeaturedProfiles featured = shownInMore("fragment_featured_profiles");
        // Each featured row shows the name and title on two lines, matched as one text with a
        // newline.
        SignedInSession.await(() -> ScreenViews.row(featured.getListView(), "Alex Reed\nClub reporter") != null);
        assertEquals(java.util.Collections.singletonList("Alex Reed\nClub reporter"),
                FixturesScreens.rows(featured.getListView()));

        assertTrue(ScreenViews.tapRow(featured.getListView(), "Alex Reed\nClub reporter"));
        Bundle args = shownInMore("user_profile").getArguments();
        // The opened profile gets the featured user's id and the show_biog flag, so it shows the
        // biography.
        assertEquals("u2", args.getString("arg_user_id"));
        assertTrue(args.getBoolean("show_biog"));
    }
}
