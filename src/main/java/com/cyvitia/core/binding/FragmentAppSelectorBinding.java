/*
 * Binds the selector layout, whose confirm button is wired to a Refreshable. setListener sets
 * dirty bit 0x1 and requests a rebind, and executeBindings attaches one reused
 * ConfirmClickListener that calls refresh on the current Refreshable, or clears the button's
 * listener when none is set. The spinner is exposed for callers to fill and read; nothing here
 * binds to it.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyvitia.core.viewhandler.Refreshable;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the gym selector screen; the confirm button calls refresh on the listener.
 */
public final class FragmentAppSelectorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the spinner is listed by id (slot 2); slot 0 is the root and slot 1 the confirm button.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.spinner, 2);
    }

    private final Button mboundView1;
    public final Spinner spinner;
    /**
     * Bit 0x1 is a changed listener and 0x2 a full rebind; executeBindings reacts to either.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootView;
    private Refreshable listener;
    private ConfirmClickListener confirmClickListener;

    private FragmentAppSelectorBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Three slots, matching the indices 0 to 2 used below.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.mboundView1 = (Button) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.spinner = (Spinner) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static FragmentAppSelectorBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // A mismatched or missing tag throws, with the tag shown in the message.
        if ("layout/fragment_app_selector_0".equals(view.getTag())) {
            return new FragmentAppSelectorBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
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
        switch (n) {
            case 1: {
                // A value that is not a Refreshable makes this cast throw ClassCastException; ids
                // other than 1 are refused with false.
                this.setListener((Refreshable) o);
                return true;
            }
        }
        return false;
    }

    public void setListener(final Refreshable listener) {
        this.listener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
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
            // Flags are read and reset together under the lock, so a listener set while this runs
            // schedules a later pass.
            this.mDirtyFlags = 0L;
        }
        ConfirmClickListener confirmClickListener2 = null;
        final Refreshable listener = this.listener;
        // With no listener every click listener is cleared.
        if ((dirtyFlags & 0x3L) != 0L && listener != null) {
            // The wrapper is made once, and its target is replaced on later passes.
            if (this.confirmClickListener == null) {
                this.confirmClickListener = new ConfirmClickListener();
            }
            confirmClickListener2 = this.confirmClickListener;
            confirmClickListener2.listener = listener;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            this.mboundView1.setOnClickListener(confirmClickListener2);
        }
    }

    public static final class ConfirmClickListener implements View.OnClickListener {
        Refreshable listener;

        @Override
        public void onClick(final View view) {
            // Ignores which view was clicked; each confirm click just asks the listener to
            // refresh.
            this.listener.refresh();
        }
    }
}
