/*
 * Selects a fixed list position when run; BaseListFragment posts it to the list so the selection
 * is applied once the list has been laid out.
 */
package com.cyvitia.core.fragment;

import android.widget.AbsListView;

final class SelectPositionRunnable implements Runnable {
    final ListScrollDelegate delegate;
    final AbsListView view;
    final int position;

    SelectPositionRunnable(ListScrollDelegate delegate, AbsListView view, int position) {
        this.delegate = delegate;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        view.setSelection(position);
    }
}
