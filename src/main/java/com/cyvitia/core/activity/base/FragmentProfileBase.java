/*
 * Hosts profile screens inside its child fragment manager. Selecting a user or a name starts a
 * background load, and the loaded user is shown in a profile fragment; followers, followees,
 * attended events, profile editing and messaging then open from there as child fragments. Only one
 * load runs at a time, tracked in loadTask, which also governs the shared progress dialog: the
 * task shows the dialog on start and dismisses it on result, and onStart and onStop dismiss it
 * too. Screens given a back stack name can later be popped by that name.
 */
package com.cyvitia.core.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.activity.main.messages.FragmentMessagesRecipients;
import com.cyvitia.core.activity.main.messages.FragmentMessagesStream;
import com.cyvitia.core.activity.main.profile.FragmentAttendedEvents;
import com.cyvitia.core.activity.main.profile.FragmentEditProfile;
import com.cyvitia.core.activity.main.profile.FragmentFollowees;
import com.cyvitia.core.activity.main.profile.FragmentFollowers;
import com.cyvitia.core.activity.main.profile.FragmentUserProfile;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.fragment.BaseCommentFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

public class FragmentProfileBase extends BaseCommentFragment implements MainCallbacks.UserListener,
        FragmentMessagesRecipients.OnRecipientSelectedListener,
        FragmentEditProfile.ProfileUpdateListener, FragmentUserProfile.ProfileActions {

    /**
     * Non-null only while a user load is in flight. New selections are ignored until onUserLoaded
     * or onStop clears it.
     */
    protected SafeAsyncTask<?, ?, ?> loadTask;

    public FragmentProfileBase() {
    }


    @Override
    public void onStart() {
        super.onStart();

        // With no load running, any progress dialog still showing, such as one restored with the
        // fragment, is dismissed.
        if (loadTask == null) {
            FragmentUtils.showOrDismissDialog(getChildFragmentManager(),
                    "progress_tag", false, null);
        }
    }

    @Override
    public void onStop() {
        // Cancelling and clearing the task here lets a later selection start a fresh load once the
        // fragment starts again.
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }

        FragmentUtils.showOrDismissDialog(getChildFragmentManager(),
                "progress_tag", false, null);
        super.onStop();
    }

    public final void showUserProfile(DBUser user) {
        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            FragmentUtils.updateHomeAsUp(
                    (AppCompatActivity) getActivity(), true);

            Fragment fragment;
            // A non-empty featured biography counts as having a profile. Both user and its id must
            // be non-null.
            boolean hasProfile = !TextUtils.isEmpty(user.featuredBiog);
            boolean isSelfProfile = user.cyvitiaUserId.equals(
                   AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY));

            // If a profile is already shown, its back stack entry and everything above it are
            // popped first, so profiles replace each other instead of piling up. The pop is
            // skipped when the manager refuses it, as it does after state is saved.
            if ((fragmentManager.findFragmentByTag(
                    "user_profile") != null)) {
                try {
                    fragmentManager.popBackStackImmediate(
                            "profile_stack_state", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (IllegalStateException ex) {
                    /* ignore */
                }

            }
            fragment = new FragmentUserProfile();
            fragment.setArguments(FragmentUserProfile.newArguments(
                    user.cyvitiaUserId, hasProfile, isSelfProfile));

            showFragment(fragment, "user_profile", "profile_stack_state");
        }
    }

    @Override
    public final void onNameSelected(String displayName) {
        // Drops the selection while a load is running. The display name goes in the first task
        // parameter, which is the slot fetchUserOrCache reads as its lookup key.
        if (loadTask == null) {
            LoadUserTask task = new LoadUserTask();
            task.execute(displayName, NetUtils.isNetworkAvailable(getActivity()));
            loadTask = task;
        }
    }

    @Override
    public final void onUserSelected(DBUser user) {
        if (loadTask == null) {
            LoadUserTask task = new LoadUserTask();
            task.execute(user.cyvitiaUserId, NetUtils.isNetworkAvailable(getActivity()));
            loadTask = task;
        }
    }

    final void onUserLoaded(DBUser user, Exception ex) {
        // Cleared first, so another selection can start a load even when the fragment is no longer
        // added.
        loadTask = null;
        android.app.Activity context = getActivity();

        if (isAdded()) {
            // A toast built from the exception is shown only when handleAuthError returns true.
            // Otherwise a non-null user is displayed.
            if (ex != null && AppUtils.handleAuthError(ex, context)) {
                String toastMessage = NetUtils.getErrorMessage(getResources(),
                        ex, AppResources.StringIds.server_error_fmt, AppResources.StringIds.please_connect);
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            } else if (user != null) {
                showUserProfile(user);
            }
        }
    }

    @Override
    public final void showFollowers(String userId) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        Fragment fragment = new FragmentFollowers();
        fragment.setArguments(FragmentFollowers.newArguments(userId));
        // The back stack name is null because these screens are not popped by name later.
        showFragment(fragment, "fragment_followers", null);
    }

    @Override
    public final void showFollowing(String userId) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        Fragment fragment = new FragmentFollowees();
        fragment.setArguments(FragmentFollowees.newArguments(userId));
        showFragment(fragment, "fragment_followees", null);
    }

    @Override
    public final void showAttended(String userId) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        Fragment fragment = new FragmentAttendedEvents();
        fragment.setArguments(FragmentAttendedEvents.newInstance(userId));
        showFragment(fragment, "fragment_attended", null);
    }

    @Override
    public final void editProfile(String displayName) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        Fragment fragment = new FragmentEditProfile();
        fragment.setArguments(FragmentEditProfile.createArguments(displayName));
        showFragment(fragment, "edit_profile_fragment", "edit_profile_stack_state");
    }

    @Override
    public final void onProfileUpdated() {
        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            try {
                // Pops the edit screen and everything above it, which returns to the profile. An
                // IllegalStateException simply ends the call.
                fragmentManager.popBackStack("edit_profile_stack_state", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException ex) {
                return;
            }
        }
    }

    @Override
    public final void onRecipientSelected(DBUser selected) {
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        Fragment fragment = new FragmentMessagesStream();
        fragment.setArguments(FragmentMessagesStream.newArguments(null, selected.cyvitiaUserId));

        // Calls replaceFragment directly, since the home-as-up update that showFragment would add
        // is already done above.
        replaceFragment(fragment,
                AppResources.IdRes.container_fragments, "fragment_messages_stream", null);
    }

    /**
     * tag names the fragment. tag2 is the back stack name, matching the names popped in
     * showUserProfile and onProfileUpdated.
     */
    public final void showFragment(Fragment fragment, String tag, String tag2) {
        FragmentUtils.updateHomeAsUp(
                (AppCompatActivity) getActivity(), true);

        replaceFragment(fragment, AppResources.IdRes.container_fragments, tag, tag2);
    }

    /**
     * Loads the user off the main thread and reports back through onResult. Its params are a
     * lookup key, read via toString, and a Boolean network flag.
     */
    final class LoadUserTask extends ProfileRepository.UserFetchTask {
        @Override
        protected final DBUser fetchUserOrCache(Object... params) throws Exception {
            String userId = params[0].toString();
            boolean networkIsAvailable = (boolean) params[1];
            DBUser result = DBUser.findByCyvitiaUserId(userId);

            // Example: when online, a cached user with an incomplete name is fetched again. When
            // offline with no cached row, the fetch is skipped and the code below throws.
            if ((networkIsAvailable && (result == null || ProfileRepository.isNameIncomplete(result)))) {
                result = super.fetchUserOrCache(params);
            }

            if (result == null) {
                // Throwing instead of returning null sends the failure to onResult as
                // getException.
                throw new IllegalStateException("Failed to load user for id: " + userId);
            }

            return result;
        }

        @Override
        protected final void onStart2() {
            FragmentUtils.showOrDismissDialog(getChildFragmentManager(),
                    "progress_tag", true, null);
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            return fetchUserOrCache(params);
        }

        @Override
        protected final void onResult(Object data) {
            DBUser user = (DBUser) data;

            // The dialog is dismissed before onUserLoaded, so a failed load does not leave it
            // showing.
            FragmentUtils.showOrDismissDialog(getChildFragmentManager(),
                    "progress_tag", false, null);
            onUserLoaded(user, getException());
        }
    }

}
