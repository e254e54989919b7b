/*
 * Wraps the inflated timed-commentary cell, keeps typed references to its mapped views, and wires
 * three of them to listeners that call a ScreenActions presenter. setPresenter, or setVariable
 * with id 1, sets dirty bit 0x1; invalidateAll sets 0x2. Either way a rebind is requested.
 * executeBindings clears the flags under the lock, reuses or creates each listener, gives it the
 * current presenter and attaches it. A null presenter detaches all three. Clicks reach onStop,
 * onStart and onViewBound.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.ScreenActions;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the timed commentary cell; its clickable views call the ScreenActions set as presenter.
 */
public final class CellNewLatestTimedCommentaryBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings creates no nested bindings for this cell.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ties view ids to slots 4 to 11 of the bindings array; those views are found by id and keep
     * their tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.periodText, 4);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.commentaryText, 5);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.venueCity, 6);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.likesCount, 7);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.commentsCount, 8);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.sharesCount, 9);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.likeButton, 10);
        CellNewLatestTimedCommentaryBinding.sViewsWithIds.put(R.id.expandedRow, 11);
    }

    public final LinearLayout container;
    /**
     * The button in slot 3 is private because it is only used as the target of the share listener.
     */
    private final Button mboundView3;
    public final TextView periodText;
    public final TextView commentaryText;
    public final TextView venueCity;
    public final TextView likesCount;
    public final TextView commentsCount;
    public final TextView sharesCount;
    public final Button likeButton;
    public final LinearLayout expandedRow;
    /**
     * Bit 0x1 marks a presenter change and 0x2 a full rebind; the starting -1 is replaced by 2 in
     * the constructor through invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout rootView;
    private ScreenActions presenter;
    /**
     * Created on the first executeBindings that has a presenter and reused afterwards, with only
     * their presenter field replaced.
     */
    private OpenCommentaryListener openCommentaryListener;
    private BookmarkCommentaryListener bookmarkCommentaryListener;
    private ShareCommentaryListener shareCommentaryListener;

    /**
     * Passes 0 observable local fields because the presenter is a plain variable, so onFieldChange
     * has nothing to report.
     */
    private CellNewLatestTimedCommentaryBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Returns a 12-slot array whose slot 0 is the root; slots 1 and 3 are the bound views
        // whose tags are cleared, and slots 4 to 11 come from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 12, sIncludes, sViewsWithIds);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag((Object) null);
        this.mboundView3 = (Button) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.periodText = (TextView) bindings[4];
        this.commentaryText = (TextView) bindings[5];
        this.venueCity = (TextView) bindings[6];
        this.likesCount = (TextView) bindings[7];
        this.commentsCount = (TextView) bindings[8];
        this.sharesCount = (TextView) bindings[9];
        this.likeButton = (Button) bindings[10];
        this.expandedRow = (LinearLayout) bindings[11];
        // Stores this binding on the root so it can be looked up again from that view.
        this.setRootTag(root);
        // Queues the first pass; with no presenter yet, it clears the listeners on all three
        // clickable views.
        this.invalidateAll();
    }

    /**
     * Inflates without attaching to viewGroup; the caller adds the returned root to a parent
     * itself.
     */
    public static CellNewLatestTimedCommentaryBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (CellNewLatestTimedCommentaryBinding) DataBindingUtil.inflate(inflater, R.layout.cell_new_latest_timed_commentary, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any root whose tag is not "layout/cell_new_latest_timed_commentary_0" with a
     * RuntimeException; a null tag is rejected as well.
     */
    public static CellNewLatestTimedCommentaryBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_new_latest_timed_commentary_0".equals(view.getTag())) {
            return new CellNewLatestTimedCommentaryBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting drops a pending 0x1, but 0x2 is still inside the 0x3 mask, so the next
            // pass rebinds everything.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending from construction until the first executeBindings and after each setPresenter
        // until the next one.
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // Only variable id 1 is handled, cast to ScreenActions; every other id returns false and
        // changes nothing.
        switch (n) {
            case 1: {
                this.setPresenter((ScreenActions) o);
                return true;
            }
        }
        return false;
    }

    public void setPresenter(final ScreenActions presenter) {
        // Only the flag update takes the lock; the field itself is assigned before it.
        this.presenter = presenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable field is registered, so no change notice can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags together lets a setter running mid-pass set a new bit
            // and trigger another rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OpenCommentaryListener openCommentaryListener2 = null;
        BookmarkCommentaryListener bookmarkCommentaryListener2 = null;
        ShareCommentaryListener shareCommentaryListener2 = null;
        final ScreenActions presenter = this.presenter;
        // With no presenter every click listener is cleared.
        if ((dirtyFlags & 0x3L) != 0L && presenter != null) {
            // Example: a second setPresenter(q) sets 0x1, this branch runs, and the three existing
            // listeners are reused with their presenter changed to q.
            if (this.openCommentaryListener == null) {
                this.openCommentaryListener = new OpenCommentaryListener();
            }
            openCommentaryListener2 = this.openCommentaryListener;
            openCommentaryListener2.presenter = presenter;
            if (this.bookmarkCommentaryListener == null) {
                this.bookmarkCommentaryListener = new BookmarkCommentaryListener();
            }
            bookmarkCommentaryListener2 = this.bookmarkCommentaryListener;
            bookmarkCommentaryListener2.presenter = presenter;
            if (this.shareCommentaryListener == null) {
                this.shareCommentaryListener = new ShareCommentaryListener();
            }
            shareCommentaryListener2 = this.shareCommentaryListener;
            shareCommentaryListener2.presenter = presenter;
        }
        // Also runs with a null presenter, so every setOnClickListener below gets null and the
        // views stop forwarding clicks.
        if ((dirtyFlags & 0x3L) != 0L) {
            // container calls onStop, likeButton onStart and the slot 3 button onViewBound;
            // likeButton is found by id, not by tag, yet still receives a listener here.
            this.container.setOnClickListener(openCommentaryListener2);
            this.likeButton.setOnClickListener(bookmarkCommentaryListener2);
            this.mboundView3.setOnClickListener(shareCommentaryListener2);
        }
    }

    /**
     * Calls presenter.onStop when the container is clicked; the view argument is not used.
     */
    public static final class OpenCommentaryListener implements View.OnClickListener {
        ScreenActions presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onStop();
        }
    }

    /**
     * Calls presenter.onStart when likeButton is clicked.
     */
    public static final class BookmarkCommentaryListener implements View.OnClickListener {
        ScreenActions presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onStart();
        }
    }

    /**
     * Hands the clicked slot 3 button to presenter.onViewBound.
     */
    public static final class ShareCommentaryListener implements View.OnClickListener {
        ScreenActions presenter;

        @Override
        public void onClick(final View view) {
            this.presenter.onViewBound(view);
        }
    }
}
