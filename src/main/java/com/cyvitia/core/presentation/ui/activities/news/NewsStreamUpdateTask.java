/*
 * Holds a fixed list of article ids and a selected position for a ListSelectionView. confirm
 * pushes both to an attached view, and if notifyEnd was set it also closes the view once; cancel
 * closes the view.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;

import com.cyvitia.core.presentation.ui.presenters.ListSelectionPresenter;

import java.util.List;

public final class NewsStreamUpdateTask extends ListSelectionPresenter {
    private final List<String> articleIds;
    private final int position;
    /**
     * Cleared after the first close, so later confirm calls show the options without closing
     * again.
     */
    private boolean notifyEnd;

    public NewsStreamUpdateTask(Context context,
            List<String> articleIds, int position, boolean notifyEnd) {
        super(context);
        this.articleIds = articleIds;
        this.position = position;
        this.notifyEnd = notifyEnd;
    }

    @Override
    public final void confirm() {
        final boolean isViewAttached = isViewAttached();
        // When no view is attached, confirm does nothing and notifyEnd stays set for a later call.
        if (isViewAttached) {
            final ListSelectionPresenter.ListSelectionView view = getView();
            if (view != null) {
                view.showOptions(articleIds);
                view.showSelected(position);
                if (notifyEnd) {
                    notifyEnd = false;
                    view.showClosed();
                }
            }
        }
    }

    @Override
    public final void cancel() {
        final ListSelectionPresenter.ListSelectionView view = getView();
        if (view != null) {
            view.showClosed();
        }
    }
}
