package com.cyvitia.core.activity.main.profile;

import android.view.View;

final class ProfileDeferredTapRunnable implements Runnable {

    private final FragmentProfileUtils$ProfileGestureDetector$3 owner;
    private final View view;

    private ProfileDeferredTapRunnable(final FragmentProfileUtils$ProfileGestureDetector$3 owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(final FragmentProfileUtils$ProfileGestureDetector$3 owner, final View view){
        return new ProfileDeferredTapRunnable(owner, view);
    }

    @Override
    public final void run() {
        FragmentProfileUtils$ProfileGestureDetector$3.access$2800(owner, view);
    }
}
