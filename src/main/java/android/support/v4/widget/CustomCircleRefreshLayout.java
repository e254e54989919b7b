package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout for its lists: a SwipeRefreshLayout that keeps its refreshing
 * state in the field {@link #refreshing} and takes listeners of type {@link OnPullRefreshListener}.
 */
public class CustomCircleRefreshLayout extends SwipeRefreshLayout {

    /**
     * Told through {@link #onPullRefresh()} when the user pulls the list far enough to refresh it.
     */
    public interface OnPullRefreshListener extends SwipeRefreshLayout.OnRefreshListener {

        void onPullRefresh();

        @Override
        default void onRefresh() {
            onPullRefresh();
        }
    }

    /**
     * True while the refresh circle shows: set by a pull that reaches the listener and by
     * {@link #setRefreshing(boolean)}.
     */
    public boolean refreshing;

    public CustomCircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets where the refresh circle starts (hidden) and where it rests while refreshing, in pixels
     * from the top of this layout.
     */
    public void setCircleOffsets(int start, int end) {
        setProgressViewOffset(false, start, end);
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Null is passed through unwrapped so the listener is cleared. Wrapping it would call
        // onRefresh on null at the next pull.
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        // The listener is wrapped so that refreshing is already true when it runs. A pull that
        // reaches a listener therefore leaves the field true until setRefreshing(false) is called.
        super.setOnRefreshListener(() -> {
            refreshing = true;
            listener.onRefresh();
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        super.setRefreshing(refreshing);
    }
}
