/*
 * Binds the age check layout and exposes its confirmation checkbox and button so the host can read
 * and wire them. `inflate` or `bind` builds the instance. The constructor maps the views and marks
 * the binding dirty. `executeBindings` only clears that dirty state, because the layout has no
 * variables.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the age check screen; it exposes the confirmation checkbox and button.
 */
public final class AgeCheckBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a slot in the array `mapBindings` returns. Slot 0 is the root, so the
     * checkbox lands at 1 and the button at 2, matching the casts in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.ageCheckBox, 1);
        AgeCheckBinding.sViewsWithIds.put(R.id.confirmButton, 2);
    }

    public final CheckBox ageCheckBox;
    public final Button confirmButton;
    /**
     * Starts with every bit set. The constructor's `invalidateAll` narrows it to 1, and it stays
     * non-zero until `executeBindings` clears it.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootView;

    private AgeCheckBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        // Asks for 3 slots: the root plus the two id-mapped views.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.ageCheckBox = (CheckBox) bindings[1];
        this.confirmButton = (Button) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static AgeCheckBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (AgeCheckBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_age_check, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static AgeCheckBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Only a view carrying this exact layout tag is accepted. A view with no tag also fails,
        // and the message then shows null.
        if ("layout/fragment_age_check_0".equals(view.getTag())) {
            return new AgeCheckBinding(dataBindingComponent, view);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and zeroes the flags under the lock. Nothing else is bound, so afterwards
        // `hasPendingBindings` reports false.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
