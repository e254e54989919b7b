/*
 * Drives a view's top margin from an integer ValueAnimator. ViewUtils.toggleSlideAnimation uses it
 * to slide a view between margins -height and 0. That method stores the animator in the view's
 * tag_id_view_animation tag and refuses to start while the tag is set. This listener clears the
 * tag on the frame that reaches targetMargin, so the next toggle can run.
 */
package com.cyvitia.core.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.core.AppResources.IdRes;

/**
 * An animator for animating top margins.
 */
 final class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final int targetMargin;
    private final boolean shouldBeVisible;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        View view = this.view;
        int targetMargin = this.targetMargin;
        boolean shouldBeVisible = this.shouldBeVisible;
        int marginValue = (Integer) animator.getAnimatedValue();

        // The cast requires MarginLayoutParams; any other params type throws ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.topMargin = marginValue;
            view.setLayoutParams(layoutParams);

            // Hide view after a hiding animation completes and clear the animation state.
            if (marginValue == targetMargin) {
                // Only a hide animation changes visibility here; toggleSlideAnimation has already
                // made the view VISIBLE before a show animation starts.
                if (!shouldBeVisible) {
                    view.setVisibility(View.GONE);
                }
                // For example, hiding a 60-pixel view animates 0 to -60; the frame at -60 sets
                // GONE and clears the tag.
                view.setTag(IdRes.tag_id_view_animation, null);
            }
        }
    }

    private MarginUpdateListener(View view, int targetMargin, boolean shouldBeVisible) {
        this.view = view;
        this.targetMargin = targetMargin;
        this.shouldBeVisible = shouldBeVisible;
    }

    public static ValueAnimator.AnimatorUpdateListener create(View view, int targetMargin, boolean shouldBeVisible) {
        return new MarginUpdateListener(view, targetMargin, shouldBeVisible);
    }
}
