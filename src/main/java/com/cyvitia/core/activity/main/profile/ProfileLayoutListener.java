/*
 * A global layout callback that has the detector resync its scroll offset after each layout pass.
 * FragmentUserProfile.onDestroyView removes it through detector.layoutListener.
 */
package com.cyvitia.core.activity.main.profile;

import android.view.ViewTreeObserver;

final class ProfileLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    private final FragmentProfileUtils.ProfileGestureDetector detector;

    private ProfileLayoutListener(final FragmentProfileUtils.ProfileGestureDetector detector) {
        this.detector = detector;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(final FragmentProfileUtils.ProfileGestureDetector detector){
        return new ProfileLayoutListener(detector);
    }

    @Override
    public final void onGlobalLayout() {
        detector.syncScrollOffset();
    }
}
