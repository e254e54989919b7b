/*
 * Ends a ProfileGestureDetector transition by setting its reveal state to ScrollTabs, making the
 * given view GONE and clearing animating. It changes a view's visibility, so it must run on the UI
 * thread.
 */
package com.cyvitia.core.activity.main.profile;

import android.view.View;

final class ProfileDeferredClickRunnable implements Runnable {

    private final FragmentProfileUtils.ProfileGestureDetector owner;
    private final View view;

    private ProfileDeferredClickRunnable(final FragmentProfileUtils.ProfileGestureDetector owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(final FragmentProfileUtils.ProfileGestureDetector owner, final View view){
        return new ProfileDeferredClickRunnable(owner, view);
    }

    @Override
    public final void run() {
        // The header has scrolled out: hide it and continue with the tabs.
        owner.revealState = FragmentProfileUtils.ProfileGestureDetector.UI_REVEAL_STATE.ScrollTabs;
        view.setVisibility(View.GONE);
        // animating is cleared last, after the reveal state and visibility are already final.
        owner.animating = false;
    }
}
