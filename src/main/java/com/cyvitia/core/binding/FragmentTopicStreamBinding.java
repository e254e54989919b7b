/*
 * Binding for a topic stream layout that exposes a search container and the search view inside it,
 * with no variables. bind checks the root's layout tag, after which the constructor maps the root
 * and both children by id through mapBindings. The dirty flag only tracks whether the first rebind
 * has run.
 */
package com.cyvitia.core.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SearchView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvitia.thfcfanapp.R;

public final class FragmentTopicStreamBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        // Maps the container to slot 1 and the search view to slot 2; slot 0 holds the root,
        // giving three slots below.
        viewIndexMap.put(R.id.container_search, 1);
        viewIndexMap.put(R.id.search, 2);
    }

    public final RelativeLayout containerSearch;
    public final SearchView search;

    private final FrameLayout rootLayout;

    private long dirtyFlags = -1L;

    private FragmentTopicStreamBinding(final android.databinding.DataBindingComponent bindingComponent,
                                       final View view) {
        super(bindingComponent, view, 0);

        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts,
                viewIndexMap);

        this.containerSearch = (RelativeLayout) views[1];

        this.rootLayout = (FrameLayout) views[0];
        // The root's layout tag is removed once it has been checked and mapped.
        this.rootLayout.setTag(null);

        this.search = (SearchView) views[2];

        setRootTag(view);

        // Triggers the first rebind; hasPendingBindings reports true until executeBindings resets
        // the flag to 0.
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
        // No variables exist, so every id is rejected with false.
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

    public static FragmentTopicStreamBinding bind(final View view,
                                                  final android.databinding.DataBindingComponent component) {
        final String str = "layout/fragment_topic_stream_0";

        // Refuses any view whose tag is not this layout's tag, throwing a RuntimeException.
        if (!str.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new FragmentTopicStreamBinding(component, view);
    }
}
