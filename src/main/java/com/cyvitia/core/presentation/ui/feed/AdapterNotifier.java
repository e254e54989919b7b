/*
 * Sends item-range insert, remove and change notifications to a RecyclerView adapter, deferring
 * them while the RecyclerView is computing a layout. Each method checks isComputingLayout: if it
 * is true, it posts a runnable built by the matching notify class to a new Handler, so the
 * notification runs as a later message; otherwise it notifies the adapter at once.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

public final class AdapterNotifier {

    // While RecyclerView is computing a layout, notifications are posted to run afterwards.

    public static void notifyInserted(RecyclerView parent, RecyclerView.Adapter adapter, int positionStart, int itemCount) {
        // RecyclerView rejects adapter notifications made during a layout computation, so this
        // branch defers them.
        if (parent.isComputingLayout()) {
            // new Handler() binds to the calling thread's Looper, so these methods must be called
            // on a thread that has one, normally the main thread.
            Handler handler = new Handler();
            handler.post(InsertNotifyRunnable.create(adapter, positionStart, itemCount));
        } else {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    public static void notifyRemoved(RecyclerView parent, RecyclerView.Adapter adapter, int positionStart, int itemCount) {
        if (parent.isComputingLayout()) {
            Handler handler = new Handler();
            handler.post(RemoveNotifyRunnable.create(adapter, positionStart, itemCount));
        } else {
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    public static void notifyChanged(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        if (parent.isComputingLayout()) {
            Handler handler = new Handler();
            // Only the single given position is reported as changed.
            handler.post(ChangeNotifyRunnable.create(adapter, position, 1));
        } else {
            adapter.notifyItemRangeChanged(position, 1);
        }
    }
}
