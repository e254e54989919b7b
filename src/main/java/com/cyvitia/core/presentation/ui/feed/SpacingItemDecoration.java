/*
 * Adds a fixed bottom gap, in pixels, below each item view of a RecyclerView and no other offset.
 */
package com.cyvitia.core.presentation.ui.feed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpacing;

    public SpacingItemDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView clears outRect before calling this, so the left, top and right offsets stay
        // zero. The gap is applied to every item, including the last.
        outRect.bottom = bottomSpacing;
    }
}
