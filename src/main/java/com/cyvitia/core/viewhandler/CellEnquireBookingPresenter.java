/*
 * Drives a booking enquiry cell. It owns a BookingModel, opens date pickers for check-in and
 * check-out, keeps the guest count at one or more, and sends the enquiry through EnquiryManager
 * with itself as the callback. The owner must assign binding before any click handler runs, since
 * most handlers use it without a null check. Submitting is staged: with no network a dialog is
 * shown, a hidden form is revealed first, and only a visible form with both dates starts a
 * request. The result returns through onEnquiryResult.
 */
package com.cyvitia.core.viewhandler;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.EnquiryManager;
import com.cyvitia.core.binding.CellEnquireBookingBinding;
import com.cyvitia.core.fragment.DatePickerFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class CellEnquireBookingPresenter implements EnquiryManager.Callback, DatePickerFragment.DatePickerListener, BookingListener {

    public final String enquiryType;
    public final String tagSuffix;
    public final BookingModel model;

    /**
     * Held weakly so this presenter does not keep the manager alive; each use reads it again and
     * may find it cleared.
     */
    private WeakReference<FragmentManager> fragmentManager;
    public CellEnquireBookingBinding binding;

    public CellEnquireBookingPresenter(final String enquiryType, final String tagSuffix, final FragmentManager manager) {
        this.enquiryType = enquiryType;
        this.tagSuffix = tagSuffix;
        this.fragmentManager = new WeakReference<>(manager);

        this.model = new BookingModel();
        // Guests start at one, the lower bound onDecrement keeps.
        model.setGuests(1);

        // Reattaches this presenter to a picker the manager already holds under this tag, such as
        // one restored with the host, so its result still arrives here.
        DatePickerFragment fragment = (DatePickerFragment) manager.findFragmentByTag(dateFragmentTag());

        if (fragment != null) {
            fragment.setListener(this);
        }
    }

    /**
     * Both pickers share this tag, so check-in and check-out are told apart by the id given to
     * newInstance. The suffix keeps several cells on one manager from colliding.
     */
    private String dateFragmentTag() {
        return "booking_date_fragment" + tagSuffix;
    }

    @Override
    public void onCheckInClick() {
        if (fragmentManager.get() != null) {
            DatePickerFragment fragment = DatePickerFragment.newInstance(model.checkIn, 1);
            fragment.setListener(this);
            fragment.show(fragmentManager.get(), dateFragmentTag());
        }

        ViewUtils.hideKeyboard(binding.infoEditText);
    }

    @Override
    public void onCheckOutClick() {
        if (fragmentManager.get() != null) {
            DatePickerFragment fragment = DatePickerFragment.newInstance(model.checkOut, 2);
            fragment.setListener(this);
            fragment.show(fragmentManager.get(), dateFragmentTag());
        }

        ViewUtils.hideKeyboard(binding.infoEditText);
    }

    @Override
    public void onDateSet(int id, int year, int month, int day) {
        // Only year, month and day are set, so the time of day stays at the moment of picking.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);

        switch (id) {
            case 1:
                model.setCheckIn(calendar.getTime());

                // Keeps check-out after check-in. A missing check-out, or one earlier than the new
                // check-in, becomes exactly 86400000 ms (24 hours) later. For example, a check-in
                // on day 10 with check-out on day 8 moves check-out to day 11.
                if (model.checkOut == null || model.checkOut.before(calendar.getTime())) {
                    model.setCheckOut(new Date(calendar.getTime().getTime() + 86400000));
                }

                break;

            case 2:
                model.setCheckOut(calendar.getTime());

                // Mirror rule: a missing check-in, or one after the new check-out, is set to 24
                // hours before the check-out.
                if (model.checkIn == null || model.checkOut.before(model.checkIn)) {
                    model.setCheckIn(new Date(calendar.getTime().getTime() - 86400000));
                }

                break;
        }
    }

    @Override
    public void onIncrement() {
        int value = model.guests + 1;
        model.setGuests(value);

        ViewUtils.hideKeyboard(binding.infoEditText);
    }

    @Override
    public void onDecrement() {
        // Example: at 1 guest the value is 0, the update is skipped, and the count stays at 1.
        int value = model.guests - 1;

        if (value > 0) {
            model.setGuests(value);
        }

        ViewUtils.hideKeyboard(binding.infoEditText);
    }

    @Override
    public void onTextChanged(CharSequence text) {
        String value = text.toString();

        // Stored without a change notification; the text is only read when the enquiry is sent.
        if (model.text == null || !model.text.equals(value)) {
            model.text = value;
        }
    }

    @Override
    public void onDismiss() {
        ViewUtils.hideKeyboard(binding.infoEditText);
    }

    @Override
    public void onSubmit(View view) {
        if (binding != null) {
            if (!NetUtils.isNetworkAvailable(view.getContext())) {
                if (fragmentManager.get() != null) {
                    Resources res = view.getResources();
                    FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, res.getString(AppResources.StringIds.please_connect), DIALOGUE_ID.NoNet);
                }
            } else if (binding.bookingContainer.getVisibility() == View.GONE) {
                // The first press on a collapsed form only reveals it; the next press validates
                // and sends.
                VisibilityAnimator.fadeInView(binding.bookingContainer);
            } else {
                ViewUtils.hideKeyboard(binding.infoEditText);

                boolean submit = model.checkIn != null && model.checkOut != null;

                if (submit) {
                    // Returns whether a request was started. The spinner runs only then, and
                    // onEnquiryResult stops it on success or failure.
                    boolean enquire = EnquiryManager.requestPeopleEnquiry(enquiryType, tagSuffix, model.checkIn, model.checkOut, model.guests, model.text, this);

                    if (enquire) {
                        ViewUtils.startImageSpinner(binding.confirmButton, binding.progressImage);
                    }
                } else {
                    Resources res = view.getResources();
                    FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, res.getString(AppResources.StringIds.fill_in_fileds), DIALOGUE_ID.InvalidEntry);
                }
            }
        }
    }

    @Override
    public void onEnquiryResult(Exception error) {
        ViewUtils.stopImageSpinner(binding.confirmButton, binding.progressImage);

        if (error == null) {
            Toast.makeText(binding.getRoot().getContext(), AppResources.StringIds.enquiry_sent, Toast.LENGTH_SHORT).show();
            // On success the form collapses, so the next submit press reveals it again before
            // sending.
            ViewUtils.collapseAndFadeOut(binding.bookingContainer).start();
        } else {
            Resources res = binding.getRoot().getResources();
            String text = NetUtils.getErrorMessage(res, error, AppResources.StringIds.error_enquiry_fmt, AppResources.StringIds.error_send_enquiry);
            FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, text, DIALOGUE_ID.Error);
        }
    }

    /**
     * Passed to replaceAndShowDialog to tell the no-network, failed-request and missing-date
     * dialogs apart.
     */
    enum DIALOGUE_ID {
        NoNet,
        Error,
        InvalidEntry
    }

}
