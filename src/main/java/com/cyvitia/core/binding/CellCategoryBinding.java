/*
 * Binds one ObservableText to a single TextView. setVariable with id 11 stores the model and
 * registers it as local field 0. Field changes set dirty bits through onFieldChange, and
 * executeBindings copies the model's text into titleText whenever any bit is set.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvitia.core.viewhandler.ObservableText;

public final class CellCategoryBinding extends ViewDataBinding {

    private static final IncludedLayouts includedLayouts = null;

    /**
     * Null because no view is looked up by id. Both views are found through the tags the layout
     * gives them, and the constructor then clears those tags.
     */
    private static final SparseIntArray viewIndexMap = null;

    public final TextView titleText;
    private final FrameLayout rootLayout;
    private ObservableText viewModel;
    /**
     * Bit 0x1 marks a new model or field id 0, 0x2 marks field id 5, and 0x4 marks a full
     * invalidate. The value -1 keeps every bit set until the constructor's invalidateAll.
     */
    private long dirtyFlags = -1;

    private CellCategoryBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, matching the single updateRegistration index 0 used in setVariable.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIndexMap);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                dirtyFlags = 0x4L;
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
            case 11 : {
                ObservableText viewModel = (ObservableText) variable;
                // Registers the model under local field 0, so its change callbacks come back as
                // onFieldChange with that index.
                updateRegistration(0, viewModel);
                this.viewModel = viewModel;
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                notifyPropertyChanged(11);
                super.requestRebind();
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Returning true tells the library that a rebind is needed.
                return onChangeText(fieldId);
        }
        return false;
    }

    private boolean onChangeText(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 5: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags in one locked step keeps any bit set afterwards for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.CharSequence textViewModelText = null;
        com.cyvitia.core.viewhandler.ObservableText viewModel = this.viewModel;

        // Mask 0x7 covers all three bits, so any change rereads the text. For example, after field
        // id 5 changes the flags are 0x2, and 0x2 & 0x7 is nonzero. With no model, null text is
        // passed to setText.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.text
                        textViewModelText = viewModel.text;
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, textViewModelText);
        }
    }

    public static CellCategoryBinding bind(View root, DataBindingComponent component) {
        if (!"layout/cell_category_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new CellCategoryBinding(component, root);
    }
}
