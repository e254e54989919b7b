package com.cyvitia.core.activity.main.profile;

import static com.cyvitia.launch.InboxScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.inbox.InboxFragment;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.storage.dbmodel.DBAttendedEvent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBFeaturedProfileStream;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.launch.InboxScreens;
import com.cyvitia.launch.SessionApplication;
import com.cyvitia.launch.SignedInSession;
import com.cyvitia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Jobs 44-48: profiles and people, opened from the inbox's profile stack (as a tapped follow alert opens them),
 * signed in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SessionApplication.class)
public class ProfileJobsTest {

    private StubServer server;
    private String token;
    private InboxActivity activity;
    private InboxFragment inbox;

    @Before
    public void startServer() throws Exception {
        server = SignedInSession.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openInbox() throws Exception {
        token = SignedInSession.signIn();
        activity = InboxScreens.openInbox(0);
        inbox = InboxScreens.inbox(activity);
    }

    private <T> T shown(String tag) {
        SignedInSession.await(() -> InboxScreens.shown(activity, tag) != null);
        @SuppressWarnings("unchecked") T fragment = (T) InboxScreens.shown(activity, tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    private static List<Object> data(BaseLoaderListFragment list) {
        return rows(list.getListAdapter()).stream().map(r -> r.data).collect(Collectors.toList());
    }

    private int followersOfAlex() throws Exception {
        return ProfileRepository.fetchUserById(Application.getEnvironment(), token, "u2").numFollowers;
    }

    /** Job 44: another fan's profile is shown; its follow button follows them, and again unfollows. */
    @Test
    public void followButtonOnProfileFollowsThenUnfollows() throws Exception {
        openInbox();
        DBUser alex = new DBUser();
        alex.cyvitiaUserId = "u2";
        inbox.onUserSelected(alex);
        FragmentUserProfile profile = shown("user_profile");
        SignedInSession.await(() -> profile.profileUser != null
                && profile.profileViews.followButton.itemView.getVisibility() == View.VISIBLE);
        assertEquals("u2", profile.profileUser.cyvitiaUserId);

        profile.profileViews.followButton.button.performClick();
        SignedInSession.await(() -> !FollowUserService.isFollowPending("u2"));
        assertEquals(1, followersOfAlex());
        SignedInSession.await(() -> profile.profileUser.isFlagBit1());
        assertTrue(DBUser.findByCyvitiaUserId("u2").isFlagBit1());

        profile.profileViews.followButton.button.performClick();
        SignedInSession.await(() -> !FollowUserService.isFollowPending("u2"));
        assertEquals(0, followersOfAlex());
    }

    /** Job 45: saving the edited name updates the profile on the server and closes the edit screen. */
    @Test
    public void editedNameIsSavedAndEditScreenCloses() throws Exception {
        openInbox();
        inbox.editProfile("u1");
        FragmentEditProfile edit = shown("edit_profile_fragment");
        EditText first = edit.getView().findViewById(AppResources.Ids.editTextName);
        SignedInSession.await(() -> "Sam".equals(first.getText().toString()));

        first.setText("Samuel");
        edit.getView().findViewById(AppResources.Ids.buttonUpdate).performClick();

        SignedInSession.await(() -> InboxScreens.shown(activity, "edit_profile_fragment") == null);
        assertEquals(null, InboxScreens.shown(activity, "edit_profile_fragment"));
        assertEquals("Samuel", ProfileRepository.fetchSelfUser(Application.getEnvironment(), token, "u1").firstName);
    }

    /** Job 45: an empty last name is refused on the screen; nothing is sent and the screen stays. */
    @Test
    public void emptyLastNameIsRefusedWithoutSending() throws Exception {
        openInbox();
        inbox.editProfile("u1");
        FragmentEditProfile edit = shown("edit_profile_fragment");
        EditText first = edit.getView().findViewById(AppResources.Ids.editTextName);
        SignedInSession.await(() -> "Sam".equals(first.getText().toString()));

        first.setText("Samuel");
        ((EditText) edit.getView().findViewById(AppResources.Ids.editTextSurname)).setText("  ");
        edit.getView().findViewById(AppResources.Ids.buttonUpdate).performClick();
        com.cyvitia.launch.MainScreenSession.settle(500);

        assertNotNull(InboxScreens.shown(activity, "edit_profile_fragment"));
        assertEquals("Sam", ProfileRepository.fetchSelfUser(Application.getEnvironment(), token, "u1").firstName);
    }

    /** Job 46: a fan who follows the user is listed among the user's followers. */
    @Test
    public void followerIsListedOnFollowersScreen() throws Exception {
        String alexToken = SignedInSession.signIn("alex@example.com", "secret2");
        FollowUserService.sendFollowRequest(Application.getEnvironment(), alexToken, "u1", true);
        openInbox();

        inbox.showFollowers("u1");
        FragmentFollowers followers = shown("fragment_followers");
        SignedInSession.await(() -> data(followers).stream().anyMatch(d -> d instanceof DBUser));

        List<String> ids = data(followers).stream().filter(d -> d instanceof DBUser)
                .map(d -> ((DBUser) d).cyvitiaUserId).collect(Collectors.toList());
        assertEquals(java.util.Collections.singletonList("u2"), ids);
    }

    /** Job 47: the attended-events screen lists the stored events of that user only, latest first. */
    @Test
    public void attendedEventsOfTheUserAreListedLatestFirst() throws Exception {
        openInbox();
        DBUser sam = DBUser.findByCyvitiaUserId("u1");
        DBUser alex = new DBUser();
        alex.cyvitiaUserId = "u2";
        alex.save();
        attended(sam, "e-old", 1_000_000_000_000L);
        attended(sam, "e-new", 1_600_000_000_000L);
        attended(alex, "e-other", 1_300_000_000_000L);

        inbox.showAttended("u1");
        FragmentAttendedEvents events = shown("fragment_attended");
        SignedInSession.await(() -> data(events).stream().anyMatch(d -> d instanceof DBEvent));

        List<String> ids = data(events).stream().filter(d -> d instanceof DBEvent)
                .map(d -> ((DBEvent) d).cyvitiaId).collect(Collectors.toList());
        assertEquals(java.util.Arrays.asList("e-new", "e-old"), ids);
    }

    private static void attended(DBUser user, String eventId, long starts) {
        DBEvent event = new DBEvent();
        event.cyvitiaId = eventId;
        event.name = eventId;
        event.starts = new Date(starts);
        event.save();
        DBAttendedEvent row = new DBAttendedEvent();
        row.user = user;
        row.event = event;
        row.save();
    }

    /** Job 48: featured profiles are listed from the server; tapping one opens that profile with its biography. */
    @Test
    public void featuredProfileIsListedAndOpensWithBiography() throws Exception {
        openInbox();
        FragmentFeaturedProfiles featured = new FragmentFeaturedProfiles();
        featured.setArguments(BaseLoaderListFragment.buildArguments(FragmentFeaturedProfiles.DBLoaderFeaturedUsers.class,
                new Bundle(), FragmentFeaturedProfiles.RemoteLoaderFeaturedUsers.class, new Bundle()));
        inbox.showFragment(featured, "featured_profiles", null);
        shown("featured_profiles");
        SignedInSession.await(() -> data(featured).stream().anyMatch(d -> d instanceof DBFeaturedProfileStream));

        List<CellItem> rows = rows(featured.getListAdapter()).stream()
                .filter(r -> r.data instanceof DBFeaturedProfileStream).collect(Collectors.toList());
        assertEquals(1, rows.size());
        DBFeaturedProfileStream alex = (DBFeaturedProfileStream) rows.get(0).data;
        assertEquals("u2", alex.user.cyvitiaUserId);
        assertEquals("Club reporter", alex.position);

        int position = rows(featured.getListAdapter()).indexOf(rows.get(0));
        featured.getListView().performItemClick(featured.getListView().getChildAt(position), position, 0);
        SignedInSession.await(() -> InboxScreens.shown(activity, "user_profile") != null);
        Bundle args = InboxScreens.shown(activity, "user_profile").getArguments();
        assertEquals("u2", args.getString("arg_user_id"));
        assertTrue(args.getBoolean("show_biog"));
    }
}
