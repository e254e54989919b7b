/*
 * Binding for a chats list screen. It holds a progress area with a spinner and message, a list
 * inside a refresh container, and a floating action button. It declares no variables: after bind
 * has checked the root's layout tag, the constructor resolves the eight views once through
 * mapBindings and keeps them in final fields. The dirty-flag methods only track whether the single
 * pending rebind has run, and executeBindings writes nothing to the views.
 */
package com.cyvitia.core.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.CustomCircleRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.thfcfanapp.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class FragmentMessagesChatsListviewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Id-to-slot table for mapBindings. Children take slots 1 to 7 and the root takes slot 0,
     * which matches the count of 8 passed below.
     */
    private static final SparseIntArray viewIndexMap = new SparseIntArray();
    static {
        viewIndexMap.put(R.id.internal_progress_container_id, 1);
        viewIndexMap.put(android.R.id.progress, 2);
        viewIndexMap.put(R.id.textViewProgressMessage, 3);
        viewIndexMap.put(R.id.internal_list_container_id, 4);
        viewIndexMap.put(R.id.internal_swipe_container, 5);
        viewIndexMap.put(android.R.id.list, 6);
        viewIndexMap.put(R.id.fab, 7);
    }

    public final FloatingActionButton fab;
    public final FrameLayout listContainer;
    public final ListView list;
    public final CircularProgressBar progress;
    public final LinearLayout progressContainer;
    public final TextView progressMessage;
    public final CustomCircleRefreshLayout swipeContainer;

    private final FrameLayout rootLayout;

    private long dirtyFlags = -1L;

    private FragmentMessagesChatsListviewBinding(final android.databinding.DataBindingComponent
                                                         bindingComponent, final View view) {
        super(bindingComponent, view, 0);

        // Each cast must match the view type declared for that id in the layout; a mismatch throws
        // ClassCastException while the binding is being built.
        final Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 8, includedLayouts,
                viewIndexMap);

        this.fab = (FloatingActionButton) views[7];
        this.listContainer = (FrameLayout) views[4];
        this.list = (ListView) views[6];

        this.rootLayout = (FrameLayout) views[0];
        // The root's layout tag is dropped after it has been checked and mapped.
        this.rootLayout.setTag(null);

        this.progress = (CircularProgressBar) views[2];

        this.progressContainer = (LinearLayout) views[1];

        this.progressMessage = (TextView) views[3];

        this.swipeContainer = (CustomCircleRefreshLayout) views[5];

        setRootTag(view);

        // Sets the flag to 1 and asks for a rebind; until executeBindings clears it,
        // hasPendingBindings reports true.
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
        // With no variables in the layout, any id returns false.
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

    public static FragmentMessagesChatsListviewBinding bind(final View view,
                                                            final android.databinding.DataBindingComponent component) {
        final String str = "layout/fragment_messages_chats_listview_0";

        // Refuses a view whose tag is not this layout's tag, including an untagged view.
        if (!str.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new FragmentMessagesChatsListviewBinding(component, view);
    }
}
