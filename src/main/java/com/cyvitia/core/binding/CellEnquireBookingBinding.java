/*
 * Keeps the views of the booking enquiry cell in step with a BookingModel and routes their clicks
 * and text edits to a BookingListener, on top of the Android data binding runtime. bind checks the
 * root tag and builds the instance, and the constructor picks the views out of the tree and then
 * calls invalidateAll. Setters, property callbacks from the observed model and invalidateAll all
 * OR bits into the shared dirtyFlags and ask for a rebind. executeBindings later takes and clears
 * those bits under the object lock and recomputes only the texts and listeners whose bits are set.
 * Listener objects are made once, reused, and get the current handler stored into them.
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

import com.cyvitia.core.viewhandler.BookingListener;
import com.cyvitia.core.viewhandler.BookingModel;
import com.cyvitia.thfcfanapp.R;

public final class CellEnquireBookingBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Maps the ids of the six views that carry no binding tag to their slots 11 to 16 in the array
     * that mapBindings builds.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Each listener below is created on the first pass that has a non-null handler and is then
     * reused; it forwards to whichever handler was stored into it last.
     */
    private BookingTextWatcher searchTextWatcher;
    private BookingConfirmClickListener cancelClickListener;
    private BookingModel bookingData;
    private BookingListener handler;
    private BookingInfoClickListener firstClickListener;
    private BookingCancelClickListener secondClickListener;
    private BookingPeopleClickListener thirdClickListener;
    private BookingDepartureClickListener fourthClickListener;
    private BookingArrivalClickListener fifthClickListener;
    /**
     * Bit layout: 0x1 is a new model or a whole-model change, 0x2 a new handler, 0x4, 0x8, 0x10
     * and 0x20 are model property ids 3, 7, 12 and 2, and 0x40 is invalidateAll. It starts at -1
     * (every bit set) until the constructor's invalidateAll sets it to 0x40.
     */
    private long dirtyFlags = -1;
    public final Button confirmButton;
    public final Button cancelButton;
    public final Button submitButton;
    public final LinearLayout arrivalDateContainer;
    public final RelativeLayout bookingContainer;
    public final LinearLayout departureDateContainer;
    public final LinearLayout peopleContainer;
    public final EditText infoEditText;
    public final ImageButton decrementButton;
    public final ImageButton incrementButton;
    public final ImageView progressImage;
    private final RelativeLayout rootView;
    public final TextView arrivalDateText;
    public final TextView guestCountText;
    public final TextView additionalInfoLabel;
    public final TextView numberOfPeopleLabel;
    public final TextView numberOfPeopleText;

    static {
        viewIdMap.put(R.id.container_arrival_date, 11);
        viewIdMap.put(R.id.container_departure_date, 12);
        viewIdMap.put(R.id.textViewLabelNumberOfPeople, 13);
        viewIdMap.put(R.id.container_number_of_people, 14);
        viewIdMap.put(R.id.textViewLabelAdditionalInfo, 15);
        viewIdMap.put(R.id.imageViewProgress, 16);
    }

    private CellEnquireBookingBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local slots; only slot 0, the model, is ever registered,
        // in setBookingData.
        super(bindingComponent, root, 1);
        // 17 slots: slots 0 to 10 are views found by their binding tags and slots 11 to 16 are
        // views found by id through viewIdMap.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, includedLayouts, viewIdMap);
        this.confirmButton = (Button)bindings[10];
        // Each tagged view has its binding tag cleared once it is found; the views in slots 11 to
        // 16 were found by id and are left as they are.
        this.confirmButton.setTag(null);
        this.cancelButton = (Button)bindings[6];
        this.cancelButton.setTag(null);
        this.submitButton = (Button)bindings[8];
        this.submitButton.setTag(null);
        this.arrivalDateContainer = (LinearLayout)bindings[11];
        this.bookingContainer = (RelativeLayout)bindings[1];
        this.bookingContainer.setTag(null);
        this.departureDateContainer = (LinearLayout)bindings[12];
        this.peopleContainer = (LinearLayout)bindings[14];
        this.infoEditText = (EditText)bindings[9];
        this.infoEditText.setTag(null);
        this.decrementButton = (ImageButton)bindings[3];
        this.decrementButton.setTag(null);
        this.incrementButton = (ImageButton)bindings[5];
        this.incrementButton.setTag(null);
        this.progressImage = (ImageView)bindings[16];
        this.rootView = (RelativeLayout)bindings[0];
        this.rootView.setTag(null);
        this.arrivalDateText = (TextView)bindings[2];
        this.arrivalDateText.setTag(null);
        this.guestCountText = (TextView)bindings[4];
        this.guestCountText.setTag(null);
        this.additionalInfoLabel = (TextView)bindings[15];
        this.numberOfPeopleLabel = (TextView)bindings[13];
        this.numberOfPeopleText = (TextView)bindings[7];
        this.numberOfPeopleText.setTag(null);
        // Stores this binding as the root's tag, so the root can be tied back to this binding
        // after the root's own layout tag was used by bind.
        this.setRootTag(root);
        // Forces a first full pass, because 0x40 is part of every mask tested in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 alone is enough, since every mask in executeBindings contains it; this also
                // replaces the initial -1.
                dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means executeBindings still has work to do.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Id 11 sets the model and id 10 sets the handler. Any other id returns false, and a
            // value of the wrong type fails with a ClassCastException.
            switch(variableId) {
                case 11 :
                    setBookingData((BookingModel) variable);
                    break;
                case 10 :
                    setHandler((BookingListener) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setBookingData(BookingModel BookingData) {
        // Moves the property-change registration of slot 0 to the new model, so that its later
        // changes arrive in onFieldChange with local id 0.
        updateRegistration(0, BookingData);
        this.bookingData = BookingData;
        synchronized(this) {
            // Bit 0x1 is in every model mask, so replacing the model refreshes all four texts but
            // leaves the listeners as they are.
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setHandler(BookingListener Handler) {
        // The handler is not observed. Only bit 0x2 is set, which rewires every listener but
        // recomputes no text.
        this.handler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the booking model, is registered, so any other slot is ignored and false
        // reports that nothing changed.
        switch (localFieldId) {
            case 0 :
                return updateDirtyFlag(fieldId);
        }
        return false;
    }
    // Maps a changed property id of the booking model to its dirty bit
    private boolean updateDirtyFlag(int bindingFlagId) {
        switch(bindingFlagId) {
            // Property id 0 stands for the whole model, so it sets 0x1 just as assigning a new
            // model does.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1;
                }
                return true;
            }
            // Example: a change to property 3 sets 0x4. Only the checkIn mask 0x45 contains it, so
            // only arrivalDateText is refreshed.
            case 3: {
                synchronized(this) {
                        dirtyFlags |= 0x4;
                }
                return true;
            }
            case 7: {
                synchronized(this) {
                        dirtyFlags |= 0x8;
                }
                return true;
            }
            case 12: {
                synchronized(this) {
                        dirtyFlags |= 0x10;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                        dirtyFlags |= 0x20;
                }
                return true;
            }
        }
        // Unknown property ids return false, and no rebind follows.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock. Bits set by a change that arrives
        // while the views are being updated survive for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String bookingDataCheckOutDateFormatFormatBookingDataCheckOut = null;
        java.lang.String stringValueOfBookingDataGuests = null;
        // The fields are read once into locals, so one pass works from a single model and a single
        // handler.
        com.cyvitia.core.viewhandler.BookingModel bookingData = this.bookingData;
        java.lang.String bookingDataText = null;
        com.cyvitia.core.viewhandler.BookingListener handler = this.handler;
        java.lang.String bookingDataCheckInDateFormatFormatBookingDataCheckIn = null;
        BookingInfoClickListener firstClickListener = null;
        BookingCancelClickListener secondClickListener = null;
        BookingPeopleClickListener thirdClickListener = null;
        BookingDepartureClickListener fourthClickListener = null;
        BookingArrivalClickListener fifthClickListener = null;
        BookingTextWatcher searchTextWatcher = null;
        BookingConfirmClickListener cancelClickListener = null;

        // 0x7d is every bit except the handler bit 0x2, so a change of handler alone skips all
        // model reads.
        if ((dirtyFlags & 0x7dL) != 0) {
                // Each sub-mask is 0x40 or 0x1 plus one property bit: 0x49 checkOut, 0x51 guests,
                // 0x61 text and 0x45 checkIn. Example: dirty 0x8 matches only 0x49, so only the
                // checkOut string is rebuilt. With a null model every string stays null, and the
                // views are then given null.
                if ((dirtyFlags & 0x49L) != 0 && bookingData != null) {
                    // read bookingData.checkOut != null ? bookingData.dateFormat.format(bookingData.checkOut) : null
                    bookingDataCheckOutDateFormatFormatBookingDataCheckOut = (bookingData.checkOut != null) ? bookingData.dateFormat.format(bookingData.checkOut) : null;
                }
                if ((dirtyFlags & 0x51L) != 0 && bookingData != null) {
                    // read String.valueOf(bookingData.guests)
                    stringValueOfBookingDataGuests = String.valueOf(bookingData.guests);
                }
                if ((dirtyFlags & 0x61L) != 0 && bookingData != null) {
                    // read bookingData.text
                    bookingDataText = bookingData.text;
                }
                if ((dirtyFlags & 0x45L) != 0 && bookingData != null) {
                    // read bookingData.checkIn != null ? bookingData.dateFormat.format(bookingData.checkIn) : null
                    bookingDataCheckInDateFormatFormatBookingDataCheckIn = (bookingData.checkIn != null) ? bookingData.dateFormat.format(bookingData.checkIn) : null;
                }
        }
        // Runs on a handler change (0x2) or a full invalidation (0x40). With a null handler every
        // local listener stays null, so the wiring below hands null to each view.
        if ((dirtyFlags & 0x42L) != 0 && handler != null) {
            // The listener is created on first use and kept, so a new handler only replaces its
            // value field.
            if (this.firstClickListener == null) {
            this.firstClickListener = new BookingInfoClickListener();
            }
            firstClickListener = this.firstClickListener;
            firstClickListener.value = handler;

            if (this.secondClickListener == null) {
            this.secondClickListener = new BookingCancelClickListener();
            }
            secondClickListener = this.secondClickListener;
            secondClickListener.value = handler;

            if (this.thirdClickListener == null) {
            this.thirdClickListener = new BookingPeopleClickListener();
            }
            thirdClickListener = this.thirdClickListener;
            thirdClickListener.value = handler;

            if (this.fourthClickListener == null) {
            this.fourthClickListener = new BookingDepartureClickListener();
            }
            fourthClickListener = this.fourthClickListener;
            fourthClickListener.value = handler;

            if (this.fifthClickListener == null) {
            this.fifthClickListener = new BookingArrivalClickListener();
            }
            fifthClickListener = this.fifthClickListener;
            fifthClickListener.value = handler;

            if (this.searchTextWatcher == null) {
            this.searchTextWatcher = new BookingTextWatcher();
            }
            searchTextWatcher = this.searchTextWatcher;
            searchTextWatcher.value = handler;

            if (this.cancelClickListener == null) {
            this.cancelClickListener = new BookingConfirmClickListener();
            }
            cancelClickListener = this.cancelClickListener;
            cancelClickListener.value = handler;
        }
        // The wiring is: confirmButton calls onSubmit with the clicked view, cancelButton calls
        // onDecrement, submitButton calls onIncrement, and bookingContainer calls onDismiss.
        // decrementButton and arrivalDateText call onCheckInClick, and incrementButton and
        // guestCountText call onCheckOutClick.
        if ((dirtyFlags & 0x42L) != 0) {
            this.confirmButton.setOnClickListener(secondClickListener);
            this.cancelButton.setOnClickListener(thirdClickListener);
            this.submitButton.setOnClickListener(cancelClickListener);
            this.bookingContainer.setOnClickListener(firstClickListener);
                // Only the on-text-changed callback is set and the before and after callbacks are
                // null, so each edit reaches the handler's onTextChanged.
                TextViewBindingAdapter.setTextWatcher(this.infoEditText, null, searchTextWatcher, null, null);
            this.decrementButton.setOnClickListener(fifthClickListener);
            this.incrementButton.setOnClickListener(fourthClickListener);
            this.arrivalDateText.setOnClickListener(fifthClickListener);
            this.guestCountText.setOnClickListener(fourthClickListener);
        }
        // Example: a text change sets 0x20, and 0x20 & 0x61 is non-zero, so the edit field is
        // given bookingData.text.
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.infoEditText, bookingDataText);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.arrivalDateText, bookingDataCheckInDateFormatFormatBookingDataCheckIn);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // guestCountText is given the formatted checkOut date, while the guest count goes to
            // numberOfPeopleText.
            TextViewBindingAdapter.setText(this.guestCountText, bookingDataCheckOutDateFormatFormatBookingDataCheckOut);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.numberOfPeopleText, stringValueOfBookingDataGuests);
        }
    }
    // Listener Stub Implementations
    public static final class BookingInfoClickListener implements android.view.View.OnClickListener{
        /**
         * Set by executeBindings; these listeners are attached to views only in passes where this
         * value is non-null.
         */
        com.cyvitia.core.viewhandler.BookingListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDismiss();
        }
    }
    /**
     * Passes the clicked view on to onSubmit; it is attached to confirmButton.
     */
    public static final class BookingCancelClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.BookingListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSubmit(arg0);
        }
    }
    /**
     * Calls onDecrement; it is attached to cancelButton.
     */
    public static final class BookingPeopleClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.BookingListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDecrement();
        }
    }
    /**
     * Calls onCheckOutClick; it is attached to incrementButton and guestCountText.
     */
    public static final class BookingDepartureClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.BookingListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCheckOutClick();
        }
    }
    /**
     * Calls onCheckInClick; it is attached to decrementButton and arrivalDateText.
     */
    public static final class BookingArrivalClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.BookingListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCheckInClick();
        }
    }
    /**
     * Calls onIncrement; it is attached to submitButton.
     */
    public static final class BookingConfirmClickListener implements android.view.View.OnClickListener{
        com.cyvitia.core.viewhandler.BookingListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onIncrement();
        }
    }
    /**
     * Hands only the new text to onTextChanged and drops the start, before and count values.
     */
    public static final class BookingTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        com.cyvitia.core.viewhandler.BookingListener value;

        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTextChanged(arg0);
        }
    }

    /**
     * Uses the default binding component set in DataBindingUtil.
     */
    public static CellEnquireBookingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CellEnquireBookingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. Any other tag, null included, throws before
        // any view is mapped.
        if (!"layout/cell_enquire_booking_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellEnquireBookingBinding(bindingComponent, view);
    }
}
