package com.cyvitia.core.activity.main.profile;

import android.view.View;

final class ProfileDeferredClickRunnable implements Runnable {

    private final FragmentProfileUtils$ProfileGestureDetector$2 owner;
    private final View view;

    private ProfileDeferredClickRunnable(final FragmentProfileUtils$ProfileGestureDetector$2 owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(final FragmentProfileUtils$ProfileGestureDetector$2 owner, final View view){
        return new ProfileDeferredClickRunnable(owner, view);
    }

    @Override
    public final void run() {
        FragmentProfileUtils$ProfileGestureDetector$2.access$2800(owner, view);
    }
}
