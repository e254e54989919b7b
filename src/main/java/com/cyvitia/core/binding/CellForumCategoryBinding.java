/*
 * Binds a forum-category cell: a root LinearLayout holding a title TextView, a description
 * TextView and a CircleImageView picture. A DualTextModel reaches the binding through setViewData
 * or setVariable, and each change ORs a bit into mDirtyFlags and requests a rebind. Property
 * changes on the model come back through onFieldChange, which marks only the affected text dirty.
 * executeBindings then copies the model's first text into title and its second into description,
 * skipping whichever one is clean. The picture is only exposed as a field and is not bound here.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.viewhandler.DualTextModel;
import com.cyvitia.thfcfanapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class CellForumCategoryBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the picture is found by resource id, into slot 3; slots 0 to 2 are filled by
     * mapBindings from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.imageViewPicture, 3);
    }

    public final TextView description;
    public final CircleImageView picture;
    public final TextView title;
    private DualTextModel viewData;
    /**
     * Bit set of pending work, guarded by synchronized(this); the -1 start value is replaced by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout root;

    private CellForumCategoryBinding(final DataBindingComponent bindingComponent, final View root) {
        // The 1 declares one observable field, slot 0, which setViewData registers the model into.
        super(bindingComponent, root, 1);
        // Returns four views indexed as the layout numbered them; the tagged ones have their tags
        // cleared below once they are mapped.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.picture = (CircleImageView) bindings[3];
        (this.root = (LinearLayout) bindings[0]).setTag((Object) null);
        (this.description = (TextView) bindings[2]).setTag((Object) null);
        (this.title = (TextView) bindings[1]).setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public static CellForumCategoryBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CellForumCategoryBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Rejects any view whose root tag does not name this layout, so a binding is not built
        // over a foreign view tree.
        if (!"layout/cell_forum_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellForumCategoryBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is in both the 0xB and 0xD masks of executeBindings, so a full invalidation
            // rewrites both texts.
            this.mDirtyFlags = 8L;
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
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 11 is the only accepted variable; any other id returns false so the caller knows
            // it was not handled.
            case 11: {
                this.setViewData((DualTextModel) variable);
                break;
            }
            default: {
                variableSet = false;
                break;
            }
        }
        return variableSet;
    }

    public void setViewData(final DualTextModel viewData) {
        // Moves the change listener from the previous model to this one, so later property changes
        // on it reach onFieldChange as local field 0.
        this.updateRegistration(0, viewData);
        this.viewData = viewData;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Passes the model's property id rather than the local field id, so setDirtyFlag
                // can pick the bit for the changed text alone.
                return this.setDirtyFlag(fieldId);
            }
            default: {
                return false;
            }
        }
    }

    // Dirty bits: 0x1 view data replaced, 0x2 first text changed, 0x4 second text changed, 0x8 full rebind.
    private boolean setDirtyFlag(final int localFieldId) {
        boolean set = true;
        switch (localFieldId) {
            case 0: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
                    break;
                }
            }
            // Property id 0 sets 0x1 like a model swap, so both texts are reread; id 8 sets only
            // 0x2 and id 9 only 0x4; any other id returns false and schedules nothing.
            case 8: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
                    break;
                }
            }
            case 9: {
                synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
                    break;
                }
            }
            default: {
                set = false;
                break;
            }
        }
        return set;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change made while views are updated sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        DualTextModel viewData = this.viewData;
        CharSequence descriptionViewDataSecond = null;
        CharSequence titleViewDataFirst = null;
        if ((dirtyFlags & 0xFL) != 0L) {
            // Example: flags 0x2 gives 0x2 & 0xB = 0x2, so the title is reread, while 0x2 & 0xD =
            // 0 leaves the description alone. With a null model and flag 0x1, both locals stay
            // null and both TextViews are cleared.
            if ((dirtyFlags & 0xBL) != 0L && viewData != null) {
                titleViewDataFirst = viewData.first;
            }
            if ((dirtyFlags & 0xDL) != 0L && viewData != null) {
                descriptionViewDataSecond = viewData.second;
            }
        }
        if ((dirtyFlags & 0xDL) != 0L) {
            TextViewBindingAdapter.setText(this.description, descriptionViewDataSecond);
        }
        if ((dirtyFlags & 0xBL) != 0L) {
            TextViewBindingAdapter.setText(this.title, titleViewDataFirst);
        }
    }
}
