/*
 * Wraps an iconified-description cell whose root LinearLayout holds title and description
 * TextViews, both found by id and exposed as fields for callers to fill. No variables or
 * observables are bound. setVariable and onFieldChange return false for every input, and
 * executeBindings only clears the pending flag.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.R;

public final class CellIconifiedDescriptionBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.title, 1);
        CellIconifiedDescriptionBinding.sViewsWithIds.put(com.cyvitia.thfcfanapp.R.id.description, 2);
    }

    public final TextView description;
    private long mDirtyFlags = -1L;
    public final TextView title;
    private final LinearLayout root;

    private CellIconifiedDescriptionBinding(final DataBindingComponent component, final View root) {
        // Zero observable fields, since nothing in this layout is data-bound.
        super(component, root, 0);
        final Object[] mapBindings = ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds);
        this.description = (TextView) mapBindings[2];
        (this.root = (LinearLayout) mapBindings[0]).setTag((Object) null);
        this.title = (TextView) mapBindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellIconifiedDescriptionBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        // Inflates without attaching to the parent, so the caller decides when the view is added.
        return (CellIconifiedDescriptionBinding) DataBindingUtil.inflate(layoutInflater, com.cyvitia.thfcfanapp.R.layout.cell_iconified_description, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellIconifiedDescriptionBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Builds only over a root tagged for this layout; any other tag throws a RuntimeException
        // naming the tag it found.
        if ("layout/cell_iconified_description_0".equals(view.getTag())) {
            return new CellIconifiedDescriptionBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough here: it keeps hasPendingBindings true until executeBindings
            // runs and resets it.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // No variables exist, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
