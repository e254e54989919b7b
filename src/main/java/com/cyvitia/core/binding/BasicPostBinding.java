/*
 * Binds the loading cell layout, of which only the root frame is mapped. A binding is built
 * through `inflate` or `bind`, and the constructor marks it dirty. `executeBindings` then just
 * clears those flags, since there are no variables or views to update.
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

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the loading cell; it has no variables and no views the code reads.
 */
public final class BasicPostBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view here is looked up by id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;
    private final FrameLayout rootView;

    private BasicPostBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // One slot, holding the root at index 0.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 1, sIncludes, sViewsWithIds);
        this.rootView = (FrameLayout) bindings[0];
        // Clears the root's layout tag before `setRootTag` attaches this binding to the root view.
        this.rootView.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static BasicPostBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        // `attachToRoot` is false, so the parent only supplies layout params. The caller must add
        // the view itself.
        return (BasicPostBinding) DataBindingUtil.inflate(inflater, R.layout.cell_progress, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static BasicPostBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_progress_0".equals(view.getTag())) {
            return new BasicPostBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Rejects every variable id, because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
