/*
 * Shows the create-post popup menu and lets the floating create-post button be dragged. show
 * inflates the create_post menu and passes item clicks to PostTypeMenuItemListener, which reports
 * the chosen type together with the given eventId. FloatingButtonDragListener gets gestures from a
 * GestureDetectorCompat and moves the button by changing its right and bottom margins. Its dragged
 * flag is read by FloatingButtonTouchListener to tell a tap from a drag.
 */
package com.cyvitia.core.activity.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.PopupMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.post.CreatePostActivity;

public final class CreatePostMenu {
    public static interface PostTypeListener {
        void onPostTypeSelected(CreatePostActivity.POST_TYPE postType, String eventId);
    }

    public static void show(Context context, View view, PostTypeListener postTypeListener, String eventId) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(AppResources.LayoutIds.create_post, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PostTypeMenuItemListener(postTypeListener, eventId));
        popupMenu.show();
    }

    static final class FloatingButtonDragListener extends GestureDetector.SimpleOnGestureListener {
        final View view;
        final int statusBarHeight;

        FloatingButtonDragListener(View view) {
            this.view = view;
            final Resources res = view.getResources();
            final int statusBarHeightId = res.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform has no status_bar_height dimension, so the
            // vertical drag limit then ignores the status bar.
            statusBarHeight = statusBarHeightId > 0 ? res.getDimensionPixelSize(statusBarHeightId) : 0;
        }

        /**
         * Cleared on every down and set by the first scroll, so it describes only the current
         * gesture.
         */
        boolean dragged;

        @Override
        public final boolean onDown(MotionEvent e) {
            dragged = false;
            view.setPressed(true);
            // Returning true from onDown is what makes the detector go on to deliver scroll events
            // for this gesture.
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dragged = true;

            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            // e1 is the gesture's down event and e2 the latest one. Margins count from the right
            // and bottom, so moving the finger left or up gives positive differences and grows the
            // margins. Example for one call: down at x=300, now at x=280, rightMargin 40 gives 60.
            final float diffX = e1.getX() - e2.getX(), diffY = e1.getY() - e2.getY();
            final int newRightMargin = (int) (diffX + layoutParams.rightMargin);
            final int newBottomMargin = (int) (diffY + layoutParams.bottomMargin);

            final ViewGroup container = (ViewGroup) view.getParent();

            final Rect r = new Rect();
            if (container.getLocalVisibleRect(r)) {
                boolean updated = false;
                // Each axis is bounded on its own, strictly between 0 and the container's visible
                // size minus the button size (and minus the status bar vertically). A move past
                // one edge still applies along the other axis.
                if (newRightMargin > 0 && newRightMargin < r.width() - view.getWidth()) {
                    layoutParams.rightMargin = newRightMargin;
                    updated = true;
                }
                if (newBottomMargin > 0 && newBottomMargin < r.height() - view.getHeight() - statusBarHeight) {
                    layoutParams.bottomMargin = newBottomMargin;
                    updated = true;
                }

                if (updated) {
                    view.setLayoutParams(layoutParams);
                }
            }

            return true;
        }
    }
}
