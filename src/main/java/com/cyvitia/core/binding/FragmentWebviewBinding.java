/*
 * Binds the web-view fragment layout, whose root is itself the SwipeRefreshLayout, with the
 * NestedWebView as its only mapped child. There are no variables, so rebinding only clears the
 * dirty flag. Build it through bind, which checks the root's tag.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.llf.nestlayout.library.NestedWebView;
import com.cyvitia.thfcfanapp.R;

public final class FragmentWebviewBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Slot 1 holds the web view; slot 0 is the root, exposed as swipeRefresh.
        viewIndexMap.put(R.id.webview, 1);
    }

    /**
     * All bits stay set until the constructor's invalidateAll writes 0x1.
     */
    private long dirtyFlags = -1;
    public final SwipeRefreshLayout swipeRefresh;
    public final NestedWebView webView;

    private FragmentWebviewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIndexMap);
        // The root view is the swipe-refresh container, so slot 0 is cast straight to it and its
        // layout tag is cleared.
        this.swipeRefresh = (SwipeRefreshLayout) bindings[0];
        this.swipeRefresh.setTag(null);
        this.webView = (NestedWebView) bindings[1];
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
        // No variable ids exist, so every call returns false.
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

    public static FragmentWebviewBinding bind(View root, DataBindingComponent component) {
        // Any root not tagged for this layout throws, with its actual tag in the message.
        if (!"layout/fragment_webview_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new FragmentWebviewBinding(component, root);
    }
}
