/*
 * Routes touches on the floating button. Each event goes to a GestureDetectorCompat whose
 * FloatingButtonDragListener moves the button while it is dragged. When the detector does not
 * consume an up event and no drag happened since the last down, the create-post menu is shown for
 * the button with a null eventId.
 */
package com.cyvitia.core.activity.main;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class FloatingButtonTouchListener implements View.OnTouchListener {
    private final GestureDetectorCompat gestureDetector;
    private final CreatePostMenu.FloatingButtonDragListener dragListener;
    private final Context context;
    private final ImageButton floatingButton;
    private final CreatePostMenu.PostTypeListener postTypeListener;

    private FloatingButtonTouchListener(GestureDetectorCompat gestureDetector,
                                        CreatePostMenu.FloatingButtonDragListener dragListener,
                                        Context context,
                                        ImageButton floatingButton,
                                        CreatePostMenu.PostTypeListener postTypeListener) {
        this.gestureDetector = gestureDetector;
        this.dragListener = dragListener;
        this.context = context;
        this.floatingButton = floatingButton;
        this.postTypeListener = postTypeListener;
    }

    /**
     * Returns the plain View.OnTouchListener type, so callers depend only on the touch interface.
     */
    public static View.OnTouchListener create(GestureDetectorCompat gestureDetector,
                                       CreatePostMenu.FloatingButtonDragListener dragListener,
                                       Context context, ImageButton floatingButton,
                                       CreatePostMenu.PostTypeListener postTypeListener) {
        return new FloatingButtonTouchListener(gestureDetector, dragListener, context, floatingButton, postTypeListener);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final GestureDetectorCompat gestureDetector = this.gestureDetector;
        final CreatePostMenu.FloatingButtonDragListener dragListener = this.dragListener;
        final Context context = this.context;
        final ImageButton floatingButton = this.floatingButton;
        final CreatePostMenu.PostTypeListener postTypeListener = this.postTypeListener;

        // The drag listener returns true for down and scroll events. A tap's up event is normally
        // not consumed by the detector, so it reaches the menu check below.
        boolean handled = gestureDetector.onTouchEvent(event);
        // A plain tap (no drag) opens the create-post menu
        if (!handled && !dragListener.dragged) {
            // ACTION_MASK strips the pointer-index bits, so only a real up event, not the down or
            // move events of the same tap, opens the menu.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                CreatePostMenu.show(context, floatingButton, postTypeListener, null);
            }
        }

        // The menu-opening up event still returns false here, because only the detector's result
        // is reported.
        return handled;
    }
}
