package com.cyvitia.core.fragment;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * An extension for a list fragment, implementation which allows dispatching scroll events
 * to the embedding activity.
 * <p/>
 * The list view of the fragment uses {@link #scrollListener} and {@link #touchListener};
 * both dispatch the events to the registered listeners.
 */
public final class ListScrollDelegate<T extends Fragment> {
    // The source of the scrolling event.
    final T fragment;

    // Internal members.
    int topPadding = 0;

    // Listener which fetches scrolling events of the hosted list view.
    Set<ListScrollCallbacks.ScrollListener> scrollListeners = Collections.newSetFromMap(new WeakHashMap<ListScrollCallbacks.ScrollListener, Boolean>());

    /**
     * The scroll state is not forwarded; only the positions are.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // Nothing to do here, the scroll state is not dispatched.
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {
            for (final ListScrollCallbacks.ScrollListener next : scrollListeners) {
                if (next != null) {
                    // Dispatch scroll events with the position of the page.
                    next.onScroll(fragment, view, firstVisibleItem, visibleItemCount,
                            totalItemCount);
                }
            }
        }
    };

    // Listener which fetches touch events of the hosted list view.
    Set<ListScrollCallbacks.TouchListener> touchListeners = Collections.newSetFromMap(new WeakHashMap<ListScrollCallbacks.TouchListener, Boolean>());

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            boolean consumed = false;

            // Dispatch touch event to listeners.
            for (final ListScrollCallbacks.TouchListener next : touchListeners) {
                if (next != null) {
                    // Every listener receives the event. The event counts as consumed if any
                    // listener consumes it, because |= does not short-circuit.
                    consumed |= next.onTouch(fragment, view, event);
                }
            }

            return consumed;
        }
    };

    /**
     * Create new instance of this class.
     *
     * @param fragment The source of the scrolling event.
     */
    public ListScrollDelegate(final T fragment) {
        this.fragment = fragment;
    }

}
