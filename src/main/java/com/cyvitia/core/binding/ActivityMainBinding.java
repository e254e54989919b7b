/*
 * Binds the main activity layout, which declares no variables. The constructor resolves ten views
 * into public fields: the app bar, toolbar, messages and notifications buttons with their counter
 * texts, a title text, tabs and the main container. A rebind only clears the dirty flag, and bind
 * creates the binding after checking the root's tag.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.thfcfanapp.R;

public final class ActivityMainBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        viewIndexMap.put(R.id.activity_appbar, 1);
        viewIndexMap.put(R.id.activity_toolbar, 2);
        viewIndexMap.put(R.id.messages, 3);
        viewIndexMap.put(R.id.notifications, 4);
        viewIndexMap.put(R.id.notificationsCounter, 5);
        viewIndexMap.put(R.id.messagesCounter, 6);
        // The title uses the framework id android.R.id.title rather than an app id, and
        // mapBindings looks it up the same way.
        viewIndexMap.put(android.R.id.title, 7);
        viewIndexMap.put(R.id.activity_tabs, 8);
        viewIndexMap.put(R.id.main_view, 9);
    }

    public final AppBarLayout appBar;
    public final FrameLayout mainView;
    public final ImageButton messagesButton;
    public final TextView messagesCounter;
    public final ImageButton notificationsButton;
    public final TextView notificationsCounter;
    public final RelativeLayout rootLayout;
    public final TabLayout tabLayout;
    public final TextView titleText;
    public final Toolbar toolbar;
    /**
     * Starts with all bits set. The constructor's invalidateAll replaces it with 0x1, the only bit
     * this class uses.
     */
    private long dirtyFlags = -1;

    private ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: slot 0 for the root and 1 through 9 from the map. The index in each cast
        // below must agree with the map entry for that id.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includedLayouts, viewIndexMap);
        this.appBar = (AppBarLayout) bindings[1];
        this.tabLayout = (TabLayout) bindings[8];
        this.toolbar = (Toolbar) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag once the root is found, after bind has already checked it.
        this.rootLayout.setTag(null);
        this.mainView = (FrameLayout) bindings[9];
        this.messagesButton = (ImageButton) bindings[3];
        this.messagesCounter = (TextView) bindings[6];
        this.notificationsButton = (ImageButton) bindings[4];
        this.notificationsCounter = (TextView) bindings[5];
        this.titleText = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings through the library; here that pass does nothing but reset the
        // flag.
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

    public static ActivityMainBinding bind(View root, DataBindingComponent component) {
        // A root from any other layout fails here, with its actual tag in the message, before any
        // cast in the constructor could fail.
        if (!"layout/activity_main_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityMainBinding(component, root);
    }
}
