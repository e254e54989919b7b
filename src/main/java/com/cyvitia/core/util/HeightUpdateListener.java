/*
 * Instances are built only through create. ViewUtils.createHeightAnimator passes the animation's
 * end value as targetValue and the view's earlier layout height as finalHeight. As a result, the
 * last frame restores that height instead of leaving the end value in place.
 */
package com.cyvitia.core.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p> Sets the animated value as the layout height of the view and applies the final height
 * once the target value is reached.
 */
final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;
    private final int targetValue;
    private final int finalHeight;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        View view = this.view;
        int targetValue = this.targetValue;
        int finalHeight = this.finalHeight;
        // The cast assumes the animator was built with ValueAnimator.ofInt; a float animator would
        // throw ClassCastException here.
        int value = (Integer) animator.getAnimatedValue();

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // A view without layout params skips the frame instead of failing.
        if (layoutParams != null) {
            // For example, with ofInt(200, 0) and finalHeight 120, frames set heights 200 down to
            // 1, and the frame producing 0 sets 120.
            if (value == targetValue) {
                layoutParams.height = finalHeight;
            } else {
                layoutParams.height = value;
            }
            view.setLayoutParams(layoutParams);
        }
    }

    private HeightUpdateListener(View view, int targetValue, int finalHeight) {
        this.view = view;
        this.targetValue = targetValue;
        this.finalHeight = finalHeight;
    }

    public static ValueAnimator.AnimatorUpdateListener create(View view, int targetValue, int finalHeight) {
        return new HeightUpdateListener(view, targetValue, finalHeight);
    }
}
