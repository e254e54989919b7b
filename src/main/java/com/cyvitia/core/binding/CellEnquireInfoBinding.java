/*
 * Keeps the text field of an info enquiry cell in step with an InfoModel and sends its clicks and
 * edits to an InfoListener through the Android data binding runtime. bind checks the root tag, and
 * the constructor maps the views and calls invalidateAll. Setters, model property callbacks and
 * invalidateAll OR bits into dirtyFlags, and executeBindings takes and clears them under the lock.
 * It then sets the edit text, rewires the listeners, or does both, as the bits require.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.core.viewhandler.InfoListener;
import com.cyvitia.core.viewhandler.InfoModel;
import com.cyvitia.thfcfanapp.R;

public final class CellEnquireInfoBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    private InfoModel infoModel;
    private InfoListener infoHandler;
    private InfoClearClickListener infoClickListener;
    /**
     * Made on the first pass with a non-null handler and reused; only the value field is updated.
     */
    private InfoClickListener infoConfirmListener;
    private InfoTextWatcher infoClearListener;
    /**
     * Bit layout: 0x1 is a new model or a whole-model change, 0x2 a new handler, 0x4 property id
     * 2, and 0x8 invalidateAll. It starts at -1 until the constructor's invalidateAll sets it to
     * 0x8.
     */
    private long dirtyFlags = -1;
    public final Button infoButton;
    public final RelativeLayout infoContainer;
    public final EditText infoEditText;
    public final ImageView infoProgressImage;
    private final RelativeLayout infoRootView;
    public final TextView infoLabel;

    static {
        // The label and the progress image have no binding tag and are found by id in slots 4 and
        // 5.
        viewIdMap.put(R.id.textViewLabelAdditionalInfo, 4);
        viewIdMap.put(R.id.imageViewProgress, 5);
    }

    private CellEnquireInfoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Six slots: slots 0 to 3 are tagged views and slots 4 and 5 come from viewIdMap.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.infoButton = (Button)bindings[3];
        this.infoButton.setTag(null);
        this.infoContainer = (RelativeLayout)bindings[1];
        this.infoContainer.setTag(null);
        this.infoEditText = (EditText)bindings[2];
        this.infoEditText.setTag(null);
        this.infoProgressImage = (ImageView)bindings[5];
        this.infoRootView = (RelativeLayout)bindings[0];
        this.infoRootView.setTag(null);
        this.infoLabel = (TextView)bindings[4];
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks that executeBindings tests, so it forces a full pass.
                dirtyFlags = 8;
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
                    setInfoModel((InfoModel) variable);
                    break;
                case 10 :
                    setInfoHandler((InfoListener) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setInfoModel(InfoModel InfoModel) {
        // Moves the slot 0 registration to the new model, so its changes reach onFieldChange.
        updateRegistration(0, InfoModel);
        this.infoModel = InfoModel;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setInfoHandler(InfoListener InfoHandler) {
        // The handler is not observed; bit 0x2 only causes the listeners to be rewired.
        this.infoHandler = InfoHandler;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the model, is registered; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return updateDirtyFlag(fieldId);
        }
        return false;
    }
    // Maps a changed property id of the info model to its dirty bit
    private boolean updateDirtyFlag(int bindingFlagId) {
        // Id 0 is a whole-model change and sets 0x1. Id 2 sets 0x4, and any other id returns
        // false.
        switch(bindingFlagId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                        dirtyFlags |= 0x4;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits that arrive while the views are updated stay set for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String infoModelText = null;
        com.cyvitia.core.viewhandler.InfoModel infoModel = this.infoModel;
        com.cyvitia.core.viewhandler.InfoListener infoHandler = this.infoHandler;
        InfoClearClickListener infoClickListener = null;
        InfoClickListener infoConfirmListener = null;
        InfoTextWatcher infoClearListener = null;

        // 0xd is every bit but the handler bit 0x2. Only the text is read, so no finer mask is
        // needed, and with a null model the text stays null.
        if ((dirtyFlags & 0xdL) != 0) {
                if (infoModel != null) {
                    // read infoModel.text
                    infoModelText = infoModel.text;
                }
        }
        // With a null handler the locals stay null, so the views below are given null.
        if ((dirtyFlags & 0xaL) != 0 && infoHandler != null) {
            if (this.infoClickListener == null) {
            this.infoClickListener = new InfoClearClickListener();
            }
            infoClickListener = this.infoClickListener;
            infoClickListener.value = infoHandler;

            if (this.infoConfirmListener == null) {
            this.infoConfirmListener = new InfoClickListener();
            }
            infoConfirmListener = this.infoConfirmListener;
            infoConfirmListener.value = infoHandler;

            if (this.infoClearListener == null) {
            this.infoClearListener = new InfoTextWatcher();
            }
            infoClearListener = this.infoClearListener;
            infoClearListener.value = infoHandler;
        }
        // The wiring is: infoButton calls onSubmit with the clicked view, and infoContainer calls
        // the handler's onClick with no arguments.
        if ((dirtyFlags & 0xaL) != 0) {
            this.infoButton.setOnClickListener(infoConfirmListener);
            this.infoContainer.setOnClickListener(infoClickListener);
                // Only the on-text-changed callback is set, so each edit reaches the handler's
                // onTextChanged.
                TextViewBindingAdapter.setTextWatcher(this.infoEditText, null, infoClearListener, null, null);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: property 2 sets 0x4, and 0x4 & 0xd is non-zero, so the edit field is given
            // infoModel.text.
            TextViewBindingAdapter.setText(this.infoEditText, infoModelText);
        }
    }
    // Listener Stub Implementations
    public static final class InfoClearClickListener implements android.view.View.OnClickListener{
        /**
         * Attached to infoContainer; the clicked view is not passed on.
         */
        com.cyvitia.core.viewhandler.InfoListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick();
        }
    }
    public static final class InfoClickListener implements android.view.View.OnClickListener{
        /**
         * Attached to infoButton; it passes the clicked view on to onSubmit.
         */
        com.cyvitia.core.viewhandler.InfoListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSubmit(arg0);
        }
    }
    public static final class InfoTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        /**
         * Forwards only the new text and drops the start, before and count values.
         */
        com.cyvitia.core.viewhandler.InfoListener value;

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTextChanged(arg0);
        }
    }

    public static CellEnquireInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CellEnquireInfoBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag; any other tag, or none, throws a RuntimeException.
        if (!"layout/cell_enquire_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellEnquireInfoBinding(bindingComponent, view);
    }
}
