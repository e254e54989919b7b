/*
 * Wraps the inflated news stream cell, keeps typed references to its views, and makes a click on
 * the container call onRefreshRequested of a RefreshListener. setRefreshListener, or setVariable
 * with id 1, sets dirty bit 0x1; invalidateAll sets 0x2. Either one requests a rebind.
 * executeBindings clears the flags under the lock and reuses a single RefreshClickListener,
 * pointing it at the current listener. If the listener is null, the container is given a null
 * click listener instead.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.RefreshListener;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for a news stream cell; a click on the cell asks the RefreshListener for the item.
 */
public final class CellStreamNewsBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings creates no nested bindings here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ties view ids to slots 2 to 10 of the bindings array; these views are found by id and are
     * not given listeners.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.image, 2);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.title, 3);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.timeAgo, 4);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.likesCounter, 5);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.likeCount, 6);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.commentsCounter, 7);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.commentCount, 8);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.sharesCounter, 9);
        CellStreamNewsBinding.sViewsWithIds.put(R.id.shareCount, 10);
    }

    public final LinearLayout container;
    public final ImageView image;
    public final TextView title;
    public final TextView timeAgo;
    public final TextView likesCounter;
    public final TextView likeCount;
    public final TextView commentsCounter;
    public final TextView commentCount;
    public final TextView sharesCounter;
    public final TextView shareCount;
    /**
     * Bit 0x1 marks a new refreshListener and 0x2 a full rebind; the starting -1 is replaced by 2
     * when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final FrameLayout rootView;
    private RefreshListener refreshListener;
    /**
     * Created on the first pass that has a non-null refreshListener and reused on later passes.
     */
    private RefreshClickListener refreshClickListener;

    /**
     * Passes 0 tracked observable fields, since refreshListener is a plain variable.
     */
    private CellStreamNewsBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Returns an 11-slot array: slot 0 is the root, slot 1 the container whose tag is cleared
        // below, and slots 2 to 10 come from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 11, sIncludes, sViewsWithIds);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag((Object) null);
        this.image = (ImageView) bindings[2];
        this.title = (TextView) bindings[3];
        this.timeAgo = (TextView) bindings[4];
        this.likesCounter = (TextView) bindings[5];
        this.likeCount = (TextView) bindings[6];
        this.commentsCounter = (TextView) bindings[7];
        this.commentCount = (TextView) bindings[8];
        this.sharesCounter = (TextView) bindings[9];
        this.shareCount = (TextView) bindings[10];
        // Stores this binding on the root so a later lookup from the view finds it.
        this.setRootTag(root);
        // Queues the first pass; without a refreshListener that pass sets the container's click
        // listener to null.
        this.invalidateAll();
    }

    /**
     * Inflates without attaching to viewGroup, leaving the caller to add the root to a parent.
     */
    public static CellStreamNewsBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (CellStreamNewsBinding) DataBindingUtil.inflate(inflater, R.layout.cell_stream_news, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Only a root tagged "layout/cell_stream_news_0" is accepted; any other tag, null included,
     * throws RuntimeException.
     */
    public static CellStreamNewsBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_stream_news_0".equals(view.getTag())) {
            return new CellStreamNewsBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwriting loses a pending 0x1, which is harmless because 0x2 also passes
            // executeBindings' 0x3 mask.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until the first executeBindings clears the flags, and again after each
            // setRefreshListener.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // Only id 1 is handled, and the cast throws ClassCastException for a value that is not a
        // RefreshListener; other ids return false.
        switch (n) {
            case 1: {
                this.setRefreshListener((RefreshListener) o);
                return true;
            }
        }
        return false;
    }

    public void setRefreshListener(final RefreshListener refreshListener) {
        // Assigned outside the lock; only the dirty flag update is synchronized.
        this.refreshListener = refreshListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Signals property 1 to this binding's observers before the rebind is queued.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable fields are registered, so nothing here needs to trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and reset happen together so a setter that runs during the pass sets a
            // new bit and causes another rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        RefreshClickListener refreshClickListener2 = null;
        final RefreshListener refreshListener = this.refreshListener;
        // With no refreshListener every click listener is cleared.
        if ((dirtyFlags & 0x3L) != 0L && refreshListener != null) {
            // Example: setRefreshListener(r) sets flags to 0x1, 0x1 & 0x3 is nonzero and r is not
            // null, so the shared click listener is given r.
            if (this.refreshClickListener == null) {
                this.refreshClickListener = new RefreshClickListener();
            }
            refreshClickListener2 = this.refreshClickListener;
            refreshClickListener2.refreshListener = refreshListener;
        }
        // Runs whenever 0x1 or 0x2 is set, even if refreshListener is null; in that case null is
        // passed and container clicks stop reaching any listener.
        if ((dirtyFlags & 0x3L) != 0L) {
            this.container.setOnClickListener(refreshClickListener2);
        }
    }

    /**
     * Its refreshListener field is package-private and is only set in executeBindings, just before
     * the object is attached to the container.
     */
    public static final class RefreshClickListener implements View.OnClickListener {
        RefreshListener refreshListener;

        @Override
        public void onClick(final View view) {
            // The clicked view is ignored; every click on the container makes the same call.
            this.refreshListener.onRefreshRequested();
        }
    }
}
