/*
 * A deferred adapter change notification. create captures the adapter and start position, and run
 * calls notifyItemRangeChanged when the posted message executes.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.support.v7.widget.RecyclerView;

final class ChangeNotifyRunnable implements Runnable {

    private final RecyclerView.Adapter adapter;
    private final int positionStart, itemCount;

    @Override
    public void run() {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    private ChangeNotifyRunnable(RecyclerView.Adapter adapter, int positionStart, int itemCount) {
        this.adapter = adapter;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    public static Runnable create(RecyclerView.Adapter adapter, int positionStart, int itemCount) {
        // The stored count is always 1, whatever itemCount is passed, so the change covers one
        // item starting at positionStart.
        return new ChangeNotifyRunnable(adapter, positionStart, 1);
    }
}
