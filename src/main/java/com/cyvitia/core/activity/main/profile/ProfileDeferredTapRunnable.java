/*
 * Ends a ProfileGestureDetector animation by making the given view GONE and clearing animating.
 * Unlike ProfileDeferredClickRunnable, it leaves revealState exactly as the owner set it.
 */
package com.cyvitia.core.activity.main.profile;

import android.view.View;

final class ProfileDeferredTapRunnable implements Runnable {

    private final FragmentProfileUtils.ProfileGestureDetector owner;
    private final View view;

    private ProfileDeferredTapRunnable(final FragmentProfileUtils.ProfileGestureDetector owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(final FragmentProfileUtils.ProfileGestureDetector owner, final View view){
        return new ProfileDeferredTapRunnable(owner, view);
    }

    @Override
    public final void run() {
        // The tabs have slid out: remove them from layout.
        view.setVisibility(View.GONE);
        owner.animating = false;
    }
}
