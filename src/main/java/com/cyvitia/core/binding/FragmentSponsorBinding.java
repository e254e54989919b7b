/*
 * Binding for a sponsor layout that exposes a single image; it declares no variables. bind
 * verifies the root's layout tag, and the constructor then maps the root to slot 0 and the image
 * to slot 1. The dirty-flag methods only track whether the initial rebind has run.
 */
package com.cyvitia.core.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class FragmentSponsorBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        // The only child entry, at slot 1; with the root at slot 0 this gives the count of 2
        // below.
        viewIndexMap.put(com.cyvitia.thfcfanapp.R.id.sponsor_image, 1);
    }

    public final ImageView sponsorImage;

    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    private FragmentSponsorBinding(final android.databinding.DataBindingComponent bindingComponent,
                                   final View view) {
        super(bindingComponent, view, 0);

        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 2, includedLayouts,
                viewIndexMap);

        this.rootLayout = (RelativeLayout) views[0];
        // Clears the root's layout tag after mapping.
        this.rootLayout.setTag(null);
        this.sponsorImage = (ImageView) views[1];

        setRootTag(view);

        // Schedules the first rebind, leaving hasPendingBindings true until executeBindings resets
        // the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // No variables are declared, so any id is rejected with false.
        boolean isVariableSet = false;

        return isVariableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean isFieldChange = false;

        return isFieldChange;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static FragmentSponsorBinding bind(final View view,
                                              final android.databinding.DataBindingComponent component) {
        final String str = "layout/fragment_sponsor_0";

        // Views from other layouts, or untagged views, are refused with a RuntimeException.
        if (!str.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new FragmentSponsorBinding(component, view);
    }
}
