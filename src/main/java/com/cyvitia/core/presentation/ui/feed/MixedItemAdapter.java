/*
 * A RecyclerView adapter over a caller-supplied list of Items of mixed types. Each item's view
 * type selects a ViewHolderFactory from the SparseArray to create its holder. addItem and
 * removeItem change the list without notifying, so callers must send matching notifications, for
 * example through AdapterNotifier. truncateItems sends its own notification.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public abstract class MixedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SparseArray<AdapterUtils.ViewHolderFactory> viewHolderFactories;
    /**
     * The list passed in is kept by reference, so changes made through this public field or by the
     * caller are what the adapter shows.
     */
    public final List<AdapterUtils.Item> items;

    public MixedItemAdapter(SparseArray<AdapterUtils.ViewHolderFactory> factories, List<AdapterUtils.Item> items) {
        this.items = items;
        viewHolderFactories = factories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterUtils.ViewHolderFactory factory = viewHolderFactories.get(viewType);
        // Every view type used by an item needs a registered factory; otherwise this returns null.
        return factory != null ? factory.createViewHolder(parent) : null;
    }

    public final AdapterUtils.Item getItem(int index) {
        return items.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void addItem(AdapterUtils.Item item) {
        items.add(item);
    }

    public final void addItem(int position, AdapterUtils.Item item) {
        items.add(position, item);
    }

    public final AdapterUtils.Item removeItem(int position) {
        // Only the upper bound is checked: a position at or past the end returns null, and a
        // negative one still throws from the list.
        return items.size() > position ? items.remove(position) : null;
    }

    public final AdapterUtils.Item getItemOrNull(int position) {
        return items.size() > position ? items.get(position) : null;
    }

    public final void truncateItems(RecyclerView parent, boolean notify, int from) {
        int size = items.size();
        if (size > 0 && from < size) {
            // Each removal at index from shifts the tail down, so size - from removals clear it.
            // For example, size 5 with from 2 removes the items at 2, 3 and 4.
            for (int i = from; i < size; i++) items.remove(from);
            // Reports the removed range, deferring the report if the RecyclerView is in a layout
            // pass.
            AdapterNotifier.notifyRemoved(parent, this, from, size - from);
        }
    }
}
