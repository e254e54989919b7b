/*
 * Binds the simple text cell and exposes its one caption view as `text` for the caller to fill.
 * `inflate` or `bind` builds the instance, and the constructor maps the root and caption view and
 * marks the binding dirty. `executeBindings` only clears that state, so any text shown is set
 * directly by the caller.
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
import android.widget.TextView;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the plain caption cell; the text view is found by its caption id.
 */
public final class CaptionItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.textViewCaption, 1);
    }

    /**
     * Filled from slot 1, which is the view with id `textViewCaption`.
     */
    public final TextView text;
    private long mDirtyFlags = -1L;
    private final FrameLayout rootView;

    private CaptionItemBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Two slots: the root at 0 and the caption view at 1.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 2, sIncludes, sViewsWithIds);
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.text = (TextView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CaptionItemBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (CaptionItemBinding) DataBindingUtil.inflate(inflater, R.layout.cell_simple_text, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CaptionItemBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // A view without the `cell_simple_text` tag ends in a `RuntimeException` rather than a
        // binding.
        if ("layout/cell_simple_text_0".equals(view.getTag())) {
            return new CaptionItemBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        // Setting the flag to 1 and then requesting a rebind schedules `executeBindings`. Until
        // that runs, `hasPendingBindings` stays true.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // No observable fields are tracked, so a field change never triggers a rebind.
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
