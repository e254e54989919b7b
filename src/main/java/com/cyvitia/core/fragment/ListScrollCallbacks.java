package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Allows fragments with a list view to dispatch list-scroll events. For example, the embedding
 * activity can react to scroll events in order to implement an action-bar that autohides.
 * <p/>
 * Fragments have to implement this interface in order to inform activities about scroll
 * events.
 */
public interface ListScrollCallbacks {
    /**
     * Callback method to be invoked when the scroll state or position of a list view changes.
     */
    public static interface ScrollListener {
        /**
         * @param source           The source of the fragment where the scrolling starts.
         * @param view             The view whose scroll state is being reported.
         * @param firstVisibleItem The index of the first visible item.
         * @param visibleItemCount The number of visible items.
         * @param totalItemCount   The number of items in the list adaptor.
         */
        void onScroll(Fragment source, AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount);
    }

    /**
     * Callback method to be invoked when a view receives a touch event.
     */
    public static interface TouchListener {
        /**
         * @param source The source of the fragment where the scrolling starts.
         * @param view   The view which gets the touch event.
         * @param event  The {@code MotionEvent}.
         * @return Indicator whether the event is consumed by the listener.
         */
        boolean onTouch(Fragment source, View view, MotionEvent event);
    }

    /**
     * Update the top padding and the selected list position.
     *
     * @param height The height of the top padding.
     * @param page   The list position to select.
     */
    public void setTopPaddingAndSelect(int height, int page);

    /**
     * @param listener The scroll listener to invoke.
     */
    public void addScrollListener(ScrollListener listener);

    /**
     * @param listener The scroll listener to remove.
     */
    public void removeScrollListener(ScrollListener listener);

    /**
     * @param listener The touch listener to invoke.
     */
    public void addTouchListener(TouchListener listener);

    /**
     * @param listener The touch listener to remove.
     */
    public void removeTouchListener(TouchListener listener);
}
