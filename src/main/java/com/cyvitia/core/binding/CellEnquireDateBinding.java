/*
 * Keeps a date enquiry cell in step with a DateModel and sends its clicks and text edits to a
 * DateListener through the Android data binding runtime. bind checks the root tag, and the
 * constructor maps the views and calls invalidateAll. Setters, model property callbacks and
 * invalidateAll OR bits into dirtyFlags and request a rebind. executeBindings takes and clears the
 * bits under the lock and redoes only the date text, the edit text or the listener wiring whose
 * bits are set.
 */
package com.cyvitia.core.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.core.viewhandler.DateListener;
import com.cyvitia.core.viewhandler.DateModel;
import com.cyvitia.thfcfanapp.R;

public final class CellEnquireDateBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private DateModel dateModel;
    private DateListener dateHandler;
    /**
     * The listeners are made on the first pass that has a non-null handler and reused afterwards;
     * only their handler value changes.
     */
    private DateCancelClickListener dateClickListener;
    private DateConfirmClickListener confirmClickListener;
    private DateClearClickListener clearClickListener;
    private DateTextWatcher dateTextWatcher;
    /**
     * Bit layout: 0x1 is a new model or a whole-model change, 0x2 a new handler, 0x4 property id
     * 6, 0x8 property id 2, and 0x10 invalidateAll. It starts at -1 until the constructor's
     * invalidateAll sets it to 0x10.
     */
    private long dirtyFlags = -1;
    public final Button dateCancelButton;
    public final LinearLayout dateContainer;
    public final RelativeLayout dateRootLayout;
    public final EditText dateEditText;
    public final ImageButton dateClearButton;
    public final ImageView dateProgressImage;
    private final RelativeLayout dateRootView;
    public final TextView dateDisplayText;
    public final TextView dateLabel;

    static {
        // The three untagged views are found by id and placed in slots 6 to 8.
        viewIdMap.put(R.id.container_arrival_date, 6);
        viewIdMap.put(R.id.textViewLabelAdditionalInfo, 7);
        viewIdMap.put(R.id.imageViewProgress, 8);
    }

    private CellEnquireDateBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local slot: slot 0 holds the model.
        super(bindingComponent, root, 1);
        // Nine slots: slots 0 to 5 are tagged views and slots 6 to 8 come from viewIdMap.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap);
        this.dateCancelButton = (Button)bindings[5];
        this.dateCancelButton.setTag(null);
        this.dateContainer = (LinearLayout)bindings[6];
        this.dateRootLayout = (RelativeLayout)bindings[1];
        this.dateRootLayout.setTag(null);
        this.dateEditText = (EditText)bindings[4];
        this.dateEditText.setTag(null);
        this.dateClearButton = (ImageButton)bindings[3];
        this.dateClearButton.setTag(null);
        this.dateProgressImage = (ImageView)bindings[8];
        this.dateRootView = (RelativeLayout)bindings[0];
        this.dateRootView.setTag(null);
        this.dateDisplayText = (TextView)bindings[2];
        this.dateDisplayText.setTag(null);
        this.dateLabel = (TextView)bindings[7];
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask that executeBindings tests, so this one bit forces a full
                // pass.
                dirtyFlags = 16;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Id 11 sets the model and id 10 sets the handler; other ids return false, and a value
            // of the wrong type throws a ClassCastException.
            switch(variableId) {
                case 11 :
                    setDateModel((DateModel) variable);
                    break;
                case 10 :
                    setDateHandler((DateListener) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setDateModel(DateModel DateModel) {
        // Re-points the slot 0 registration at the new model, so its property changes reach
        // onFieldChange.
        updateRegistration(0, DateModel);
        this.dateModel = DateModel;
        synchronized(this) {
            // 0x1 is in both model masks, so a new model refreshes the date text and the edit
            // text.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setDateHandler(DateListener DateHandler) {
        // Not observed; bit 0x2 only makes the next pass rewire the listeners.
        this.dateHandler = DateHandler;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return updateDirtyFlag(fieldId);
        }
        return false;
    }
    // Maps a changed property id of the date model to its dirty bit
    private boolean updateDirtyFlag(int bindingFlagId) {
        switch(bindingFlagId) {
            // Property id 0 is a whole-model change and is treated like a new model.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1;
                }
                return true;
            }
            // Example: property 6 sets 0x4, which only the date mask 0x15 contains, so only
            // dateDisplayText is redone.
            case 6: {
                synchronized(this) {
                        dirtyFlags |= 0x4;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                        dirtyFlags |= 0x8;
                }
                return true;
            }
        }
        // Other property ids return false and trigger no rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the bits in the same locked step keeps changes that arrive mid-pass for the
        // next rebind.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String dateModelText = null;
        com.cyvitia.core.viewhandler.DateListener dateHandler = this.dateHandler;
        java.lang.String dateModelDateFormatFormatDateModelDate = null;
        com.cyvitia.core.viewhandler.DateModel dateModel = this.dateModel;
        DateCancelClickListener dateClickListener = null;
        DateConfirmClickListener confirmClickListener = null;
        DateClearClickListener clearClickListener = null;
        DateTextWatcher dateTextWatcher = null;

        // 0x1d is every bit but the handler bit, so a handler-only change reads nothing from the
        // model.
        if ((dirtyFlags & 0x1dL) != 0) {
                // 0x15 selects the date string and 0x19 the text. A null model or a null date
                // leaves the date string null.
                if ((dirtyFlags & 0x15L) != 0 && dateModel != null) {
                    // read dateModel.date != null ? dateModel.dateFormat.format(dateModel.date) : null
                    dateModelDateFormatFormatDateModelDate = (dateModel.date != null) ? dateModel.dateFormat.format(dateModel.date) : null;
                }
                if ((dirtyFlags & 0x19L) != 0 && dateModel != null) {
                    // read dateModel.text
                    dateModelText = dateModel.text;
                }
        }
        // With a null handler the locals stay null, and each view below is given null.
        if ((dirtyFlags & 0x12L) != 0 && dateHandler != null) {
            if (this.dateClickListener == null) {
            this.dateClickListener = new DateCancelClickListener();
            }
            dateClickListener = this.dateClickListener;
            dateClickListener.value = dateHandler;

            if (this.confirmClickListener == null) {
            this.confirmClickListener = new DateConfirmClickListener();
            }
            confirmClickListener = this.confirmClickListener;
            confirmClickListener.value = dateHandler;

            if (this.clearClickListener == null) {
            this.clearClickListener = new DateClearClickListener();
            }
            clearClickListener = this.clearClickListener;
            clearClickListener.value = dateHandler;

            if (this.dateTextWatcher == null) {
            this.dateTextWatcher = new DateTextWatcher();
            }
            dateTextWatcher = this.dateTextWatcher;
            dateTextWatcher.value = dateHandler;
        }
        // The wiring is: dateCancelButton calls onSubmit with the clicked view, dateRootLayout
        // calls onDismiss, and dateClearButton and dateDisplayText both call onDateClick.
        if ((dirtyFlags & 0x12L) != 0) {
            this.dateCancelButton.setOnClickListener(confirmClickListener);
            this.dateRootLayout.setOnClickListener(dateClickListener);
                // Only the on-text-changed callback is set, so each edit calls the handler's
                // onTextChanged.
                TextViewBindingAdapter.setTextWatcher(this.dateEditText, null, dateTextWatcher, null, null);
            this.dateClearButton.setOnClickListener(clearClickListener);
            this.dateDisplayText.setOnClickListener(clearClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.dateEditText, dateModelText);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // Example: dirty 0x4 gives 0x4 & 0x15 non-zero, so dateDisplayText is given the date
            // formatted by the model's dateFormat.
            TextViewBindingAdapter.setText(this.dateDisplayText, dateModelDateFormatFormatDateModelDate);
        }
    }
    // Listener Stub Implementations
    public static final class DateCancelClickListener implements android.view.View.OnClickListener{
        /**
         * Stored by executeBindings; the listener is attached only while this value is non-null.
         */
        com.cyvitia.core.viewhandler.DateListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDismiss();
        }
    }
    /**
     * Passes the clicked view on to onSubmit; it is attached to dateCancelButton.
     */
    public static final class DateConfirmClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.DateListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSubmit(arg0);
        }
    }
    /**
     * Calls onDateClick; it is shared by dateClearButton and dateDisplayText.
     */
    public static final class DateClearClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.DateListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDateClick();
        }
    }
    /**
     * Forwards only the new text and drops the start, before and count values.
     */
    public static final class DateTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        com.cyvitia.core.viewhandler.DateListener value;

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTextChanged(arg0);
        }
    }

    public static CellEnquireDateBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CellEnquireDateBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag; any other tag, or none, throws a RuntimeException.
        if (!"layout/cell_enquire_date_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellEnquireDateBinding(bindingComponent, view);
    }
}
