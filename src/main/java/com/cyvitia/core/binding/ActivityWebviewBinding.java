/*
 * Binds the web-view activity layout, which has no variables. The constructor resolves a toolbar,
 * a swipe-refresh container, a NestedWebView and a progress bar into fields once, and each rebind
 * only clears the dirty flag. bind is the only way to build it and checks the root's tag first.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import com.llf.nestlayout.library.NestedWebView;
import com.cyvitia.thfcfanapp.R;

public final class ActivityWebviewBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * Ids 1 to 4 name slots in the mapBindings result; the root takes slot 0.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        viewIndexMap.put(R.id.toolbar, 1);
        viewIndexMap.put(R.id.swipeRefresh, 2);
        viewIndexMap.put(R.id.webView, 3);
        viewIndexMap.put(R.id.progressBar, 4);
    }

    /**
     * Kept only so its tag can be cleared. It stays private, while the other views are public.
     */
    private final CoordinatorLayout rootLayout;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    public final Toolbar toolbar;
    public final NestedWebView webView;
    private long dirtyFlags = -1;

    private ActivityWebviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root and the four mapped views, each cast to the type its layout id
        // holds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIndexMap);
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        this.webView = (NestedWebView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x1 is the only dirty bit this class uses, and any nonzero value makes
                // hasPendingBindings true.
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

    public static ActivityWebviewBinding bind(View root, DataBindingComponent component) {
        // Fails fast on a root from another layout and reports the tag it found.
        if (!"layout/activity_webview_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityWebviewBinding(component, root);
    }
}
