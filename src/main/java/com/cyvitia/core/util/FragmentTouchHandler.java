/*
 * Forwards each touch event delivered through ListScrollCallbacks.TouchListener to the wrapped
 * gesture detector. The fragment and view arguments are ignored.
 */
package com.cyvitia.core.util;

import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

import com.cyvitia.core.fragment.ListScrollCallbacks;

final class FragmentTouchHandler implements ListScrollCallbacks.TouchListener {
    /**
     * Gesture detector used for fragment touch events.
     */
    private final GestureDetectorCompat gestureDetector;

    FragmentTouchHandler(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(Fragment fragment, View view, MotionEvent event) {
        // Returns whether the detector consumed the event.
        return gestureDetector.onTouchEvent(event);
    }
}
