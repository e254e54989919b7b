/*
 * Reveals a hidden or collapsed view group by growing its height from zero while fading it in.
 * Views that are already visible are left alone.
 */
package com.cyvitia.core.viewhandler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cyvitia.core.util.ViewUtils;

public final class VisibilityAnimator {

    static void fadeInView(final ViewGroup view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the animation starts only once.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);

                    int duration = view.getResources().getInteger(android.R.integer.config_mediumAnimTime);
                    int height = view.getMeasuredHeight();

                    AnimatorSet animation = new AnimatorSet();
                    animation.playTogether(ViewUtils.createHeightAnimator(view, 0, height), ObjectAnimator.ofFloat(view, "alpha", 0, 1));

                    animation.setDuration(duration);
                    animation.start();

                    // Returning false cancels this frame, so the view is not drawn at full height
                    // before the animation begins.
                    return false;
                }
            });

            // Making it visible triggers the measure pass that gives the pre-draw callback a real
            // height.
            view.setVisibility(View.VISIBLE);
        }
    }

}
