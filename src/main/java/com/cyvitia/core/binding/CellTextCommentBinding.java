/*
 * Binds the text comment cell: its views are looked up once at construction, and the only
 * variable, a ViewClickListener, reaches the menu button through one reused MenuClickListener.
 * setViewClickListener sets a dirty bit and requests a rebind. executeBindings then takes and
 * clears the bits under the instance lock, and sets or clears the button's click listener.
 * Instances come from inflate, or from bind on a view whose tag names this layout.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.presentation.ui.listeners.ViewClickListener;
import de.hdodenhof.circleimageview.CircleImageView;

import com.cyvitia.thfcfanapp.R;

/**
 * Binding for a text comment cell; the menu button hands its view to the ViewClickListener.
 */
public final class CellTextCommentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills: avatar 2, author 3, content 4.
     * Slot 0 is the root, and slot 1, the menu button, is not listed by id.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.avatar, 2);
        CellTextCommentBinding.sViewsWithIds.put(R.id.author, 3);
        CellTextCommentBinding.sViewsWithIds.put(R.id.content, 4);
    }

    private final ImageButton mboundView1;
    public final CircleImageView avatar;
    public final TextView author;
    public final TextView content;
    /**
     * Bit 0x1 marks a changed viewClickListener and bit 0x2 a full rebind; the constructor's
     * invalidateAll replaces the starting -1 with 2.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootView;
    private ViewClickListener viewClickListener;
    private MenuClickListener menuClickListener;

    private CellTextCommentBinding(final DataBindingComponent component, final View root) {
        // The final 0 is the count of observed fields; there are none, so five slots (0 to 4)
        // cover every view and onFieldChange has nothing to react to.
        super(component, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 5, sIncludes, sViewsWithIds);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.mboundView1 = (ImageButton) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.avatar = (CircleImageView) bindings[2];
        this.author = (TextView) bindings[3];
        this.content = (TextView) bindings[4];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellTextCommentBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup) {
        return (CellTextCommentBinding) DataBindingUtil.inflate(inflater, R.layout.cell_text_comment, viewGroup, false, DataBindingUtil.getDefaultComponent());
    }

    public static CellTextCommentBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        // Only a view whose tag is exactly this layout marker binds; any other tag, null included,
        // raises the RuntimeException below.
        if ("layout/cell_text_comment_0".equals(view.getTag())) {
            return new CellTextCommentBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, but executeBindings tests both bits with 0x3, so a
            // pending 0x1 is still covered by the rebind.
            this.mDirtyFlags = 2L;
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
        switch (n) {
            case 1: {
                this.setViewClickListener((ViewClickListener) o);
                return true;
            }
        }
        return false;
    }

    public void setViewClickListener(final ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a setter that runs during
            // binding sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        MenuClickListener menuClickListener2 = null;
        final ViewClickListener viewClickListener = this.viewClickListener;
        // With no viewClickListener every click listener is cleared.
        if ((dirtyFlags & 0x3L) != 0L && viewClickListener != null) {
            // The MenuClickListener is created once and reused across passes; only its target is
            // swapped.
            if (this.menuClickListener == null) {
                this.menuClickListener = new MenuClickListener();
            }
            menuClickListener2 = this.menuClickListener;
            menuClickListener2.viewClickListener = viewClickListener;
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            this.mboundView1.setOnClickListener(menuClickListener2);
        }
    }

    public static final class MenuClickListener implements View.OnClickListener {
        ViewClickListener viewClickListener;

        @Override
        public void onClick(final View view) {
            // Passes on the clicked menu button itself, not the cell root, so the receiver gets
            // the button view.
            this.viewClickListener.onViewClick(view);
        }
    }
}
