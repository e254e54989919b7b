/*
 * Binding for a tab layout with an icon and a text label; it declares no variables and only looks
 * its views up once. bind checks the root's layout tag, then the constructor maps the views by id
 * into a three-slot array with the root at slot 0. The dirty-flag methods only record whether the
 * first rebind has run.
 */
package com.cyvitia.core.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ActionTabViewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps each child id to its slot in the array returned by mapBindings; slot 0 is kept for the
     * root, which is why the size passed below is 3.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(android.R.id.icon, 1);
        viewIndexMap.put(android.R.id.text1, 2);
    }

    public final ImageView icon;

    public final TextView text;

    private final LinearLayout rootLayout;

    private long dirtyFlags = -1L;

    private ActionTabViewBinding(final android.databinding.DataBindingComponent bindingComponent,
                                 final View view) {
        super(bindingComponent, view, 0);

        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 3,
                includedLayouts, viewIndexMap);

        this.icon = (ImageView) views[1];

        this.rootLayout = (LinearLayout) views[0];
        // The root's layout tag is cleared once bind has checked it and the views are mapped.
        this.rootLayout.setTag(null);

        this.text = (TextView) views[2];

        setRootTag(view);

        // Marks the binding dirty and requests the first rebind.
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
            // Reports true from construction until executeBindings has reset the flag to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // The layout declares no variables, so every id is rejected with false.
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

    public static ActionTabViewBinding bind(final View view,
                                            final android.databinding.DataBindingComponent component) {
        final String str = "layout/action_tab_view_0";

        // A view from another layout, or one with no tag, is refused with a RuntimeException.
        if (!str.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new ActionTabViewBinding(component, view);
    }
}
