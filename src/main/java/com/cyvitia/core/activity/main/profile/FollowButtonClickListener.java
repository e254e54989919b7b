/*
 * Handles taps on the profile header's follow and message buttons with one shared listener. It
 * finds the tapped button through the ButtonContainerHolder stored in the view's tag and compares
 * its root view id with the fragment's ProfileHolder. Follow asks FollowUserService to toggle the
 * follow state and starts a spinner. Message hands the loaded user to a recipient listener found
 * in the host fragment or activity.
 */
package com.cyvitia.core.activity.main.profile;

import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.cell.ButtonContainerHolder;
import com.cyvitia.core.activity.main.messages.FragmentMessagesRecipients;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.ViewUtils;

final class FollowButtonClickListener implements View.OnClickListener{

    private final FragmentUserProfile profile;

    private FollowButtonClickListener(final FragmentUserProfile profile) {
        this.profile = profile;
    }

    public static View.OnClickListener create(final FragmentUserProfile profile){
        return new FollowButtonClickListener(profile);
    }

    @Override
    public final void onClick(final View v) {
        // Taps do nothing until showUser has stored a loaded user in profileUser. They also do
        // nothing while the tapped view is not VISIBLE.
        if(profile.profileUser != null && v.getVisibility() == View.VISIBLE) {
            ButtonContainerHolder container =
                    (ButtonContainerHolder) v.getTag(AppResources.IdRes.tag_id_parent_view_container);
            FragmentUserProfile.ProfileHolder profileViews = profile.profileViews;
            if(
                    null != container &&
                            null != profileViews) {
                if (container.itemView.getId() == profileViews.followButton.itemView.getId()) {
                    // The requested state is the inverse of isFlagBit1, which showUser treats as
                    // "already followed". The spinner starts only when followUser returns true.
                    // showUser stops it later, once isFollowPending reports false for this user.
                    if(FollowUserService.followUser(profile.profileUser.cyvitiaUserId, !profile.profileUser.isFlagBit1())){
                        ViewUtils.startImageSpinner(
                                profileViews.followButton.button,
                                profileViews.followButton.icon);
                    }
                }
                else if (container.itemView.getId() == profileViews.messageButton.itemView.getId()) {
                    FragmentMessagesRecipients.OnRecipientSelectedListener recipientSelectedListener =
                            AppUtils.findInstanceInFragments(
                                    FragmentMessagesRecipients.OnRecipientSelectedListener.class, profile.getParentFragment(), profile.getActivity());
                    if (recipientSelectedListener != null) {
                        recipientSelectedListener.onRecipientSelected(profile.profileUser);
                    }
                }
            }
        }
    }
}
