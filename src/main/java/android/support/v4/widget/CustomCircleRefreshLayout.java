package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout for its lists: a SwipeRefreshLayout that keeps its refreshing
 * state in the field {@link #a} and takes listeners of type {@link a}.
 */
public class CustomCircleRefreshLayout extends SwipeRefreshLayout {

    /**
     * Told through {@link #i_()} when the user pulls the list far enough to refresh it.
     */
    public interface a extends SwipeRefreshLayout.OnRefreshListener {

        void i_();

        @Override
        default void onRefresh() {
            i_();
        }
    }

    /**
     * True while the refresh circle shows: set by a pull that reaches the listener and by
     * {@link #setRefreshing(boolean)}.
     */
    public boolean a;

    public CustomCircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets where the refresh circle starts (hidden) and where it rests while refreshing, in pixels
     * from the top of this layout.
     */
    public void a(int start, int end) {
        setProgressViewOffset(false, start, end);
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(() -> {
            a = true;
            listener.onRefresh();
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        a = refreshing;
        super.setRefreshing(refreshing);
    }
}
