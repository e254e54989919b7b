// Stand-in for MoPub's MoPubAdAdapter (MoPub SDK, no registry serves it): wraps a list adapter and places no ads, so every row and position is the original adapter's.
package com.mopub.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Unlike MoPub's adapter, whose loadAds asks the ad server for positions and inserts ad rows, this
 * one only forwards the wrapped adapter's rows and change events until destroy unregisters its
 * observer.
 */
public class MoPubAdAdapter extends BaseAdapter {
    private final Adapter originalAdapter;
    private final DataSetObserver originalObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };
    private boolean destroyed = false;

    public MoPubAdAdapter(Activity activity, Adapter originalAdapter,
                          MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        this.originalAdapter = originalAdapter;
        originalAdapter.registerDataSetObserver(originalObserver);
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
            originalAdapter.unregisterDataSetObserver(originalObserver);
        }
    }

    /**
     * The listener is set as given, because no ad rows need skipping and no positions need mapping
     * back as in the real adapter.
     */
    public void setOnClickListener(ListView listView, AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setSelection(ListView listView, int originalPosition) {
        listView.setSelection(originalPosition);
    }

    @Override
    public int getCount() {
        return originalAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return originalAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return originalAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return originalAdapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return originalAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !(originalAdapter instanceof ListAdapter) || ((ListAdapter) originalAdapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return !(originalAdapter instanceof ListAdapter) || ((ListAdapter) originalAdapter).isEnabled(position);
    }
}
