/*
 * Binds the news activity layout, which has no variables. It resolves a toolbar, a view pager and
 * a messaging area (container, divider, message input and send button) into fields once, and its
 * rebind pass only clears the dirty flag. Only bind creates it, after the root tag check.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvitia.thfcfanapp.R;

public final class ActivityNewsBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * Slots 1 to 6 go to the mapped ids; slot 0 is left for the root.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        viewIndexMap.put(R.id.toolbar, 1);
        viewIndexMap.put(R.id.viewpager, 2);
        viewIndexMap.put(R.id.messaging_container, 3);
        viewIndexMap.put(R.id.divider, 4);
        viewIndexMap.put(R.id.buttonSendNow, 5);
        viewIndexMap.put(R.id.editTextMessage, 6);
    }

    public final View divider;
    public final EditText messageInput;
    public final RelativeLayout messagingContainer;
    private final CoordinatorLayout rootLayout;
    public final ImageButton sendButton;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    /**
     * Every bit stays set until invalidateAll in the constructor sets the flag to 0x1.
     */
    private long dirtyFlags = -1;

    private ActivityNewsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots, one per mapped id plus the root. The divider slot is cast only to View, so
        // any view type fits there.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIndexMap);
        this.sendButton = (ImageButton) bindings[5];
        this.divider = (View) bindings[4];
        this.messageInput = (EditText) bindings[6];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messagingContainer = (RelativeLayout) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        this.viewPager = (ViewPager) bindings[2];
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
        // The flag is read under the same lock its writers use, so a value written by
        // invalidateAll is seen whatever thread reads it.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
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
        // Clearing the flag under the lock ends the pending state that invalidateAll set; there is
        // nothing else to bind.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    public static ActivityNewsBinding bind(View root, DataBindingComponent component) {
        // Rejects a root whose tag is not this layout's and names the tag it found.
        if (!"layout/activity_news_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityNewsBinding(component, root);
    }
}
