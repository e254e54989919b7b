/*
 * Forwards every touch on the fixtures pager to the owning holder's gesture detector. The holder
 * can then turn presses and taps into highlight and click actions while the pager still handles
 * the motion itself.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.view.MotionEvent;
import android.view.View;

final class FixturesTouchListener implements View.OnTouchListener {
    
    // Passes pager touches to the holder's gesture detector without consuming them
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return false;
    }
    
    /**
     * The holder whose package-private gestureDetector receives the events. It is fixed for this
     * listener's lifetime.
     */
    private final UpcomingFixturesItem.FixturesHolder owner;
    
    private FixturesTouchListener(UpcomingFixturesItem.FixturesHolder h) {
        owner = h;
    }
    
    /**
     * Factory for the listener. The holder calls it once in its constructor and installs the
     * result on its pager.
     */
    public static View.OnTouchListener create(UpcomingFixturesItem.FixturesHolder h) {
        return new FixturesTouchListener(h);
    }
    
}
