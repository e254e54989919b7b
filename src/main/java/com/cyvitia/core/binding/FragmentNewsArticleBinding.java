/*
 * Binding for an article list screen with a progress spinner, an empty-content text and a recycler
 * view inside a swipe-refresh layout. inflate builds the layout through DataBindingUtil with the
 * default component and does not attach it to the parent. bind checks the root's layout tag before
 * the constructor maps the five views by id. Because there are no variables, the dirty flag only
 * records whether the initial rebind has run.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvitia.thfcfanapp.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class FragmentNewsArticleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps child ids to slots 1 to 4 of the mapped array; slot 0 is the root, giving the count of
     * 5 used below.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(android.R.id.progress, 1);
        viewIndexMap.put(R.id.emptyContent, 2);
        viewIndexMap.put(R.id.swipeRefresh, 3);
        viewIndexMap.put(R.id.recyclerView, 4);
    }

    public final TextView emptyContent;
    public final CircularProgressBar progress;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    private final FrameLayout rootLayout;

    private long dirtyFlags = -1L;

    private FragmentNewsArticleBinding(final android.databinding.DataBindingComponent bindingComponent,
                                       final View view) {
        super(bindingComponent, view, 0);

        // Each entry is cast to the type declared in the layout; a differing view type fails here
        // with ClassCastException.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 5, includedLayouts,
                viewIndexMap);

        this.emptyContent = (TextView) views[2];

        this.rootLayout = (FrameLayout) views[0];
        // Clears the layout tag on the root after mapping.
        this.rootLayout.setTag(null);

        this.progress = (CircularProgressBar) views[1];
        this.recyclerView = (RecyclerView) views[4];
        this.swipeRefresh = (SwipeRefreshLayout) views[3];

        setRootTag(view);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the flag to 1 and schedules a rebind; hasPendingBindings reports true until
            // executeBindings resets it.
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
        // No variables exist for this layout, so false is returned for any id.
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

    public static FragmentNewsArticleBinding inflate(final LayoutInflater inflater,
                                                     final ViewGroup root) {
        final int layoutResRid = R.layout.fragment_news_article;

        // attachToParent is false, so root only supplies layout parameters and the caller must add
        // the returned root view itself.
        return DataBindingUtil.inflate(inflater, layoutResRid, root, false,
                DataBindingUtil.getDefaultComponent());
    }

    public static FragmentNewsArticleBinding bind(final View view,
                                                  final android.databinding.DataBindingComponent component) {
        final String str = "layout/fragment_news_article_0";

        // A view whose tag differs from this layout's tag is rejected with a RuntimeException.
        if (!str.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new FragmentNewsArticleBinding(component, view);
    }
}
