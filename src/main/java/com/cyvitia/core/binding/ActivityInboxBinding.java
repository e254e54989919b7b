/*
 * Binds the inbox activity layout, which declares no variables. The constructor looks up the
 * toolbar and the content container once and exposes them as fields, and each rebind only clears
 * the dirty flag. Instances come only from bind, which checks the root's tag first.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvitia.thfcfanapp.R;

public final class ActivityInboxBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * Maps view ids to slots in the array that mapBindings returns. Slot 0 is the root, so the
     * mapped ids start at 1.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        viewIndexMap.put(R.id.toolbar, 1);
        viewIndexMap.put(R.id.container_inbox_content, 2);
    }

    public final FrameLayout contentContainer;
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;
    /**
     * Starts with every bit set, so the binding reads as pending. The constructor's invalidateAll
     * then narrows it to the single full-rebind bit.
     */
    private long dirtyFlags = -1;


    private ActivityInboxBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two mapped ids, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIndexMap);
        this.contentContainer = (FrameLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id falls through and false reports it as not
        // taken.
        switch (variableId) {
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static ActivityInboxBinding bind(View root, DataBindingComponent component) {
        if (!"layout/activity_inbox_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityInboxBinding(component, root);
    }
}
