package android.support.v4.widget;

import android.os.SystemClock;
import android.view.MotionEvent;

/** A finger pulling a list's refresh layout down and letting go, for the screens' tests. */
public final class PullDown {

    private PullDown() {
    }

    /**
     * Drags well past the pull distance and lets go. Robolectric does not run view animations, so
     * the end of the circle's move into place, where the list is told to refresh, is delivered here.
     */
    public static void pull(CustomCircleRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        layout.mCircleView.onAnimationEnd();
    }
}
