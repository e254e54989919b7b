/*
 * Routes taps on the three profile counters to a ProfileActions implementation found in the parent
 * fragment or activity, passing along the user id from the fragment arguments. A single instance
 * is shared by all three counter views, and it tells them apart by view id.
 */
package com.cyvitia.core.activity.main.profile;

import android.text.TextUtils;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.util.AppUtils;

final class CounterClickListener implements View.OnClickListener{

    private final FragmentUserProfile profile;

    private CounterClickListener(final FragmentUserProfile profile) {
        this.profile = profile;
    }

    public static View.OnClickListener create(final FragmentUserProfile profile){
        return new CounterClickListener(profile);
    }

    @Override
    public final void onClick(final View view) {

        // When no host implements ProfileActions, the tap is dropped without any other effect.
        FragmentUserProfile.ProfileActions actions = AppUtils.findInstanceInFragments(FragmentUserProfile.ProfileActions.class, profile.getParentFragment(), profile.getActivity());

        if (actions != null) {
            int viewId = view.getId();
            String userId =
                    profile.getArguments().getString("arg_user_id");

            // A missing or empty user id drops the tap. A view id other than the three counter
            // containers also falls through with no action.
            if (!TextUtils.isEmpty(userId)) {
                if (viewId == AppResources.IdRes.container_counter_1) {
                    actions.showFollowers(userId);
                } else if (viewId == AppResources.IdRes.container_counter_2) {
                    actions.showFollowing(userId);
                } else if (viewId == AppResources.IdRes.container_counter_3) {
                    actions.showAttended(userId);
                }
            }
        }
    }
}
