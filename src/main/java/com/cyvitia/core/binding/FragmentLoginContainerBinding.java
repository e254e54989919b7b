/*
 * Holds the views of the login container layout, a ViewPager, a SlidingTabLayout and a back
 * button, looked up by id once at construction. It has no variables and no bound expressions, so
 * callers wire these public views themselves and a rebind only clears the dirty flag.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvitia.core.view.SlidingTabLayout;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for the startup pager: the pages, their tab strip and a back button.
 */
public final class FragmentLoginContainerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots: viewpager 1, sliding_tabs 2, back_button 3; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.viewpager, 1);
        FragmentLoginContainerBinding.sViewsWithIds.put(R.id.sliding_tabs, 2);
        FragmentLoginContainerBinding.sViewsWithIds.put(R.id.back_button, 3);
    }

    public final ViewPager viewPager;
    public final SlidingTabLayout pageIndicator;
    public final ImageButton backButton;
    /**
     * Only bit 0x1 exists here, meaning a full rebind, and invalidateAll sets it.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootView;

    private FragmentLoginContainerBinding(final DataBindingComponent component, final View root) {
        super(component, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds);
        this.rootView = (RelativeLayout) bindings[0];
        // The root's layout marker tag is cleared once mapping is done, so it does not stay on the
        // view.
        this.rootView.setTag((Object) null);
        this.viewPager = (ViewPager) bindings[1];
        this.pageIndicator = (SlidingTabLayout) bindings[2];
        this.backButton = (ImageButton) bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static FragmentLoginContainerBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        // Inflates without attaching to viewGroup; the caller has to add the root.
        return (FragmentLoginContainerBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_login_container, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentLoginContainerBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/fragment_login_container_0".equals(view.getTag())) {
            return new FragmentLoginContainerBinding(dataBindingComponent, view);
        }
        // Throws when the view's tag is not this layout's marker, for example a view inflated from
        // another layout.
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
        // There are no variables, so every id is refused.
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
            // The snapshot is taken only to reset the flags; with no expressions there is nothing
            // to apply, and hasPendingBindings turns false after the pass.
            this.mDirtyFlags = 0L;
        }
    }
}
