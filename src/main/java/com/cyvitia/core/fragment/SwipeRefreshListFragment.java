package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.support.v4.widget.CustomCircleRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.cell.CellHolder;

/**
 * A {@link BaseListFragment} whose content view contains a swipe-to-refresh layout.
 * Its views are held in a {@link SwipeViewHolder}.
 */
public abstract class SwipeRefreshListFragment extends BaseListFragment {

    /**
     * Allows access to important views that are both considered inflexible in its hierarchy and depth
     */
    public SwipeViewHolder viewHolder;

    private int swipeOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_swipe_listview, container, false);
        viewHolder = new SwipeViewHolder(view);
        addScrollListener(viewHolder);
        return view;
    }

    @Override
    public void onDestroyView() {
        viewHolder = null;
        super.onDestroyView();
    }

    @Override
    protected View createContentView(int layoutId, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        viewHolder = new SwipeViewHolder(view);
        addScrollListener(viewHolder);
        return view;
    }

    private void addScrollListener(SwipeViewHolder viewHolder) {
        // Set up the refresh layout if the content view has one
        if (viewHolder.swipeLayout != null) {
            // Configure the refreshing colors
            viewHolder.swipeLayout.setColorSchemeResources(AppResources.ColorRes.swipe_1,
                    AppResources.ColorRes.swipe_2,
                    AppResources.ColorRes.swipe_3,
                    AppResources.ColorRes.swipe_4);
            float heightDp = getResources().getDisplayMetrics().density * 64;
            viewHolder.swipeLayout.setCircleOffsets(swipeOffset, (int) (swipeOffset + heightDp));
        }

        // Fixed ids for the progress and list containers
        viewHolder.progressContainer.setId(16711682);
        viewHolder.listContainer.setId(16711683);
    }

    @Override
    public void setTopPaddingAndSelect(int topPadding, int position) {
        this.swipeOffset = topPadding;

        if (viewHolder != null && viewHolder.swipeLayout != null) {
            // Re-position drawable offset
            float heightDp = getResources().getDisplayMetrics().density * 64;
            viewHolder.swipeLayout.setCircleOffsets(swipeOffset, (int) (swipeOffset + heightDp));
        }

        super.setTopPaddingAndSelect(topPadding, position);
    }

    // A convenience class structured according and loosely similar to the standard listfragment layout
    public static final class SwipeViewHolder extends CellHolder {
        public final CustomCircleRefreshLayout swipeLayout;

        public final ViewGroup progressContainer,
                listContainer;

        public final ListView listView;

        SwipeViewHolder(View convertView) {
            super(convertView);
            swipeLayout = (CustomCircleRefreshLayout) convertView.findViewById(AppResources.IdRes.internal_swipe_container);
            progressContainer = (ViewGroup) convertView.findViewById(AppResources.IdRes.internal_progress_container_id);
            listContainer = (ViewGroup) convertView.findViewById(AppResources.IdRes.internal_list_container_id);
            listView = (ListView) listContainer.findViewById(android.R.id.list);
        }
    }
}
