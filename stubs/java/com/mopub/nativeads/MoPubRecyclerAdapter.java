// Stand-in for MoPub's MoPubRecyclerAdapter (MoPub SDK, no registry serves it): wraps a RecyclerView adapter and places no ads, so every item and position is the original adapter's.
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Unlike MoPub's adapter, whose loadAds inserts ad items at positions set by the ad server, this
 * one only forwards the wrapped adapter's items, view types, ids and change events, the last until
 * destroy unregisters its observer.
 */
public final class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter originalAdapter;
    private final RecyclerView.AdapterDataObserver originalObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (itemCount == 1)
                notifyItemMoved(fromPosition, toPosition);
            else
                notifyDataSetChanged();
        }
    };
    private boolean destroyed = false;

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter) {
        this.originalAdapter = originalAdapter;
        setHasStableIds(originalAdapter.hasStableIds());
        originalAdapter.registerAdapterDataObserver(originalObserver);
    }

    public void registerAdRenderer(MoPubNativeAdRenderer adRenderer) {
    }

    /** Places no ads. */
    public void loadAds(String adUnitId, RequestParameters requestParameters) {
    }

    public void clearAds() {
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            originalAdapter.unregisterAdapterDataObserver(originalObserver);
        }
    }

    /** No ads are placed, so a position in the original adapter is the same here. */
    public int getAdjustedPosition(int originalPosition) {
        return originalPosition;
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return originalAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        originalAdapter.onBindViewHolder(holder, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        originalAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return originalAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(position);
    }
}
