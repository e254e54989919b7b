package com.cyvitia.core.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.ViewUtils;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * Baseline {@code ListFragment} for the application.
 */
public class BaseListFragment extends ListFragment implements ListScrollCallbacks {
    // View delegate for tracking scroll changes.
    private final ListScrollDelegate<BaseListFragment> scrollState;

    // The instance state to persist, the storage key.
    public Bundle state = null;
    private String key = null;

    // The content container.
    private View progressContainer = null;

    /**
     * This ensures that each visible period of the fragment is reported once. It is reset when the
     * fragment stops or becomes invisible.
     */
    boolean visibleTracked = false;

    /**
     * Create new instance of this class.
     */
    public BaseListFragment() {
        this.scrollState = new ListScrollDelegate<BaseListFragment>(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain instance state.
        if (savedInstanceState != null) {
            this.state = savedInstanceState.getBundle(":key_state");
        }

        // Create a new bundle if none has been found.
        if (this.state == null) {
            this.state = new Bundle();
        }
    }

    private void trackScreenView() {
        // The report is sent only while the user-visible hint is set; both setUserVisibleHint and
        // onStart lead here.
        if (!visibleTracked && getUserVisibleHint()) {
            AnalyticsReporter.logScreenViewed(getClass());
            visibleTracked = true;
        }
    }

    @Override
    public void setUserVisibleHint(final boolean visible) {
        super.setUserVisibleHint(visible);

        trackScreenView();

        // The reset comes after the tracking call, so hiding never reports a view and the next
        // time the fragment becomes visible it reports again.
        if (!visible) visibleTracked = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        trackScreenView();
    }

    @Override
    public void onStop() {
        super.onStop();
        visibleTracked = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getActivity());
        refWatcher.watch(this);
    }

    /**
     * @return The {@code Bundle} temporarily stored across views. Please note that
     * the bundle is only persisted until {@code onCreate()}, see {@link #state}.
     * @see #getKeySuffix()
     */
    public final Bundle getTempStorage() {
        // The temporary storage expires 180 seconds after it is created.
        return FragmentUtils.getTempBundle(getStorageKey(), 180);
    }

    /**
     * Obtain an optional suffix for the storage key.
     *
     * @return The key suffix or {@code null} if no suffix is required.
     */
    protected String getKeySuffix() {
        return null;
    }

    /**
     * @return The key of the temporary storage to this fragment. If the key is not
     * set yet, it is generated from the name of the class. Adjustments to the key
     * should be done in {@link #getKeySuffix()}.
     * @see #getKeySuffix()
     */
    public final String getStorageKey() {
        // Obtain key of temporary storage, only needed once.
        if (this.key == null) {
            // The key is computed once and cached, so later changes in what getKeySuffix returns
            // have no effect.
            this.key = getClass().getName();
            final String suffix = getKeySuffix();

            if (suffix != null) {
                this.key += suffix;
            }
        }

        return this.key;
    }

    /**
     * Initialize the progress container. Please add a view with the same ID as the list-container
     * in the view hierarchy to your layout.
     *
     * @param view               The view to show.
     * @param savedInstanceState See {@link ListFragment}.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // List view listener to handle padding (see above).
        final ListView list = getListView();
        final ListScrollDelegate<BaseListFragment> state = this.scrollState;

        if (list != null) {
            // Apply the top padding to the list, including its internal list padding.
            list.setOnScrollListener(state.scrollListener);
            ViewUtils.setTopPadding(list, state.topPadding);

            // The internal mListPadding of AbsListView is changed by reflection so that the layout
            // sees the same top padding as the view. findField can return null if the field is
            // absent, and then setAccessible throws.
            final Field field = ReflectionUtils.findField(AbsListView.class, "mListPadding");
            field.setAccessible(true);

            try {
                final Rect obj = (Rect) field.get(list);
                obj.top = state.topPadding;
            } catch (final IllegalAccessException e) {
                Logger.logDebugException(state.getClass().getSimpleName(), "Failed to set list top padding", e);
            }
        }

        // Touch listener to handle drag stop..
        final ListScrollDelegate<BaseListFragment> state2 = this.scrollState;

        if (list != null) {
            list.setOnTouchListener(state2.touchListener);
        }

        // Access the content container and update padding
        // of container (16711682 is ListFragment's internal progress container ID).
        this.progressContainer = view.findViewById(16711682);
        // This line runs even when list is null and then throws NullPointerException. The progress
        // container gets the same top padding as the list.
        ViewUtils.setTopPadding(this.progressContainer, list.getPaddingTop());
    }

    /**
     * Create view hierarchy. Setup nested list view and progress container.
     *
     * @param main   The resource ID of the inflated content view.
     * @param inflate The {@code LayoutInflater}.
     * @param group  The root {@code ViewGroup}.
     * @param bundle The instance state.
     * @return The created content view.
     */
    protected View createContentView(final int main,
                                     final LayoutInflater inflate, final ViewGroup group,
                                     final Bundle bundle) {
        // Setup original view hierarchy.
        final View view = inflate.inflate(main, group, false);

        // Assign ListFragment's internal container IDs (progress: 16711682, list: 16711683)
        // so that the ListFragment finds the containers of the custom content view.
        final View progress = view.findViewById(AppResources.IdRes.internal_progress_container_id);
        final View list = view.findViewById(AppResources.IdRes.internal_list_container_id);

        // ListFragment looks up its progress and list containers by these fixed ids, so the custom
        // layout must contain both AppResources views or setId throws.
        progress.setId(16711682);
        list.setId(16711683);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unset the scroll listener.
        final ListScrollDelegate<BaseListFragment> state = this.scrollState;
        // The listener sets are emptied before the view is torn down, so events from an old list
        // view are not dispatched.
        state.scrollListeners.clear();
        state.touchListeners.clear();

        super.onDestroyView();
    }

    /**
     * Keep the specific list position for the instance state.
     *
     * @param position The position to remember.
     */
    public final void saveListPosition(final int position) {
        // Negative positions such as INVALID_POSITION are ignored, which keeps any earlier saved
        // value.
        if (position >= 0) {
            this.state.putInt(":list_pos", position);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Fetch the attributes to store.
        final Bundle state = this.state;

        if (this.getView() != null) {
            // Fetch list position attribute.
            int position = this.getListView().getSelectedItemPosition();
            // The selected item is preferred; the first visible row is the fallback when nothing
            // is selected.
            if (position >= 0) {
                state.putInt(":list_pos", position);
            } else {
                position = this.getListView().getFirstVisiblePosition();
                if (position >= 0) {
                    state.putInt(":list_pos", position);
                }
            }
        }

        // Store the instance state of the fragment.
        bundle.putBundle(":key_state", this.state);

        super.onSaveInstanceState(bundle);
    }

    /**
     * Update the top padding and the selected list position.
     *
     * @param height The height of the top padding.
     * @param page   The list position to select.
     */
    @Override
    public void setTopPaddingAndSelect(final int height, final int page) {
        // Access the list view.
        AbsListView list = null;

        try {
            // getListView throws IllegalStateException before the content view exists. The padding
            // is still recorded, so onViewCreated applies it later.
            list = this.getListView();
        } catch (final IllegalStateException ise) {
            // No list available, nothing to do.
        }

        final ListScrollDelegate<BaseListFragment> state = this.scrollState;
        state.topPadding = height;
        ViewUtils.setTopPadding(list, height);

        if (list != null && page >= 0) {
            // Select the position once the list has been laid out.
            list.post(new SelectPositionRunnable(state, list, page));
        }

        ViewUtils.setTopPadding(this.progressContainer, height);
    }

    @Override
    public final void addScrollListener(final ScrollListener listener) {
        final ListScrollDelegate<BaseListFragment> state = this.scrollState;

        // Null and duplicate listeners are ignored.
        if (listener != null && !state.scrollListeners.contains(listener)) {
            state.scrollListeners.add(listener);
        }
    }

    @Override
    public final void removeScrollListener(final ScrollListener listener) {
        this.scrollState.scrollListeners.remove(listener);
    }

    @Override
    public final void addTouchListener(final TouchListener listener) {
        final ListScrollDelegate<BaseListFragment> state = this.scrollState;

        if (listener != null && !state.touchListeners.contains(listener)) {
            state.touchListeners.add(listener);
        }
    }

    @Override
    public final void removeTouchListener(final TouchListener listener) {
        this.scrollState.touchListeners.remove(listener);
    }
}
