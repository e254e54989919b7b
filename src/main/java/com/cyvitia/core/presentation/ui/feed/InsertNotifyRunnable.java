/*
 * A deferred adapter insert notification that holds the adapter, start position and count until
 * the posted message runs notifyItemRangeInserted.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.RecyclerView;

final class InsertNotifyRunnable implements Runnable {

    private final RecyclerView.Adapter adapter;
    private final int positionStart, itemCount;

    @Override
    public void run() {
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    private InsertNotifyRunnable(RecyclerView.Adapter adapter, int positionStart, int itemCount) {
        this.adapter = adapter;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static Runnable create(RecyclerView.Adapter adapter, int positionStart, int itemCount) {
        return new InsertNotifyRunnable(adapter, positionStart, itemCount);
    }
}
