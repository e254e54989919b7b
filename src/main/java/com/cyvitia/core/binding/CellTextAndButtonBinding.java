/*
 * Binds a label and a button to a TextPairModel and an ActionListener handler. The model's first
 * text goes to the label, its second to the button, and clicking the button calls the handler's
 * onAction. setModel sets dirty bit 0x1 and subscribes to the model as observable field 0.
 * setHandler sets 0x2, and invalidateAll sets 0x4. executeBindings refreshes the texts only for
 * 0x1 or 0x4 and the click listener only for 0x2 or 0x4. Each part is rebound only when its own
 * input has changed.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.viewhandler.ActionListener;
import com.cyvitia.core.viewhandler.TextPairModel;

/**
 * Binding for a cell with a text and a button: the model's first text goes to the label, its
 * second to the button, and a button click calls the handler.
 */
public final class CellTextAndButtonBinding extends ViewDataBinding {
    /**
     * No included layouts, so no nested bindings are created.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view used here, slots 0 to 2, is found by its binding tag rather than by
     * id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1 and is set to 4 by the constructor through invalidateAll; every access holds
     * the lock on this object.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootView;
    private final TextView mboundView1;
    private final Button mboundView2;
    private TextPairModel model;
    private ActionListener handler;
    /**
     * Created once on the first pass with a non-null handler, then reused with its handler field
     * replaced.
     */
    private ActionClickListener actionClickListener;

    private CellTextAndButtonBinding(final DataBindingComponent component, final View root) {
        // One observable is tracked: the model, registered as local field 0.
        super(component, root, 1);
        // Returns a 3-slot array: slot 0 is the root layout, slot 1 the label and slot 2 the
        // button.
        final Object[] bindings = ViewDataBinding.mapBindings(component, root, 3, sIncludes, sViewsWithIds);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag((Object) null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (Button) bindings[2];
        this.mboundView2.setTag((Object) null);
        // Stores this binding on the root so it can be found again from the view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Only a root tagged "layout/cell_text_and_button_0" is accepted; any other tag, including
     * null, throws RuntimeException.
     */
    public static CellTextAndButtonBinding bind(final View view, final DataBindingComponent dataBindingComponent) {
        if ("layout/cell_text_and_button_0".equals(view.getTag())) {
            return new CellTextAndButtonBinding(dataBindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the model, 0x2 the handler, 0x4 a full rebind.
            this.mDirtyFlags = 4L;
        }
        // The next pass sees 0x4, which lies inside both the 0x5 and 0x6 masks, so texts and
        // listener are rebound together.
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
        // Variable id 10 is the handler and id 11 the model; a value of the wrong type throws
        // ClassCastException, and any other id returns false.
        switch (n) {
            case 10: {
                this.setHandler((ActionListener) o);
                return true;
            }
            case 11: {
                this.setModel((TextPairModel) o);
                return true;
            }
        }
        return false;
    }

    public void setModel(final TextPairModel model) {
        // Moves observable slot 0 from the previous model to this one, so change notices from the
        // old model stop reaching onFieldChange; this happens before the field is reassigned.
        this.updateRegistration(0, model);
        this.model = model;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // Reports property 11 to observers, the same id setVariable uses for the model.
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    public void setHandler(final ActionListener handler) {
        // Only the flag update is locked; the field is assigned before it.
        this.handler = handler;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        // Reports property 10, the id setVariable maps to the handler.
        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // Any change notice from the model rebinds both texts.
        if (n == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            // Returning true tells the base class the change was handled, and it then schedules a
            // rebind.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so a change arriving mid-pass sets a new bit and
            // gets its own rebind.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CharSequence first = null;
        CharSequence second = null;
        final TextPairModel model = this.model;
        // Example: setHandler(h) alone leaves flags at 0x2; 0x2 & 0x5 is 0, so the texts are
        // neither read nor rewritten, while 0x2 & 0x6 is nonzero, so the listener is rebound.
        if ((dirtyFlags & 0x5L) != 0L && model != null) {
            first = model.first;
            second = model.second;
        }
        ActionClickListener clickListener = null;
        final ActionListener handler = this.handler;
        if ((dirtyFlags & 0x6L) != 0L && handler != null) {
            if (this.actionClickListener == null) {
                this.actionClickListener = new ActionClickListener();
            }
            clickListener = this.actionClickListener;
            clickListener.handler = handler;
        }
        // With a null model both texts are set to null, clearing the label and the button.
        if ((dirtyFlags & 0x5L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, first);
            TextViewBindingAdapter.setText(this.mboundView2, second);
        }
        // A null handler leaves clickListener null, so the button's click listener is removed.
        if ((dirtyFlags & 0x6L) != 0L) {
            this.mboundView2.setOnClickListener(clickListener);
        }
    }

    public static final class ActionClickListener implements View.OnClickListener {
        ActionListener handler;

        @Override
        public void onClick(final View view) {
            // Calls the handler's onAction on every button click; the clicked view is not passed
            // on.
            this.handler.onAction();
        }
    }
}
