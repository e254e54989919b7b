package android.support.v4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pulling the list down asks the list screen to refresh and leaves the layout marked refreshing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomCircleRefreshLayoutTest {

    @Test
    public void pullDownCallsListenerAndMarksRefreshing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomCircleRefreshLayout layout = new CustomCircleRefreshLayout(activity, null);
        layout.addView(new View(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(layout);
        // Runs queued main-thread work, so the layout is attached and laid out before the drag.
        shadowOf(Looper.getMainLooper()).idle();

        // An array, so the lambda can increment the count.
        final int[] calls = {0};
        layout.setOnRefreshListener((CustomCircleRefreshLayout.OnPullRefreshListener) () -> calls[0]++);

        // A finger drags the list well past the pull distance and lets go.
        long t = SystemClock.uptimeMillis();
        float x = 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 30 px, from y 30 down to 600.
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(layout.isRefreshing());
        // Refreshing is set on release, but the listener has not been called yet.
        assertEquals(0, calls[0]);
        // The listener is told once the circle has moved into place; Robolectric does not run
        // view animations, so their end is delivered here.
        layout.mCircleView.onAnimationEnd();

        assertEquals(1, calls[0]);
        assertTrue(layout.refreshing);
    }
}
