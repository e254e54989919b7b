/*
 * Drives a single-date enquiry cell. It owns a DateModel, opens one date picker, stores the picked
 * day, and sends the date plus free text through EnquiryManager with itself as the callback. The
 * owner must assign binding before the click handlers run, since they use it without a null check.
 * Submit first checks the network, then reveals a collapsed form, and only then requires a date.
 * onEnquiryResult stops the spinner and reports the outcome.
 */
package com.cyvitia.core.viewhandler;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.DataBindingIds;
import com.cyvitia.core.application.EnquiryManager;
import com.cyvitia.core.binding.CellEnquireDateBinding;
import com.cyvitia.core.fragment.DatePickerFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class CellEnquireDatePresenter implements EnquiryManager.Callback, DatePickerFragment.DatePickerListener, DateListener {

    public final String enquiryType;
    public final String tagSuffix;
    public final DateModel model;

    /**
     * Weak so the presenter does not keep the manager alive; each use checks it again.
     */
    private WeakReference<FragmentManager> fragmentManager;
    public CellEnquireDateBinding binding;

    public CellEnquireDatePresenter(final String enquiryType, final String tagSuffix, final FragmentManager manager) {
        this.enquiryType = enquiryType;
        this.tagSuffix = tagSuffix;
        this.fragmentManager = new WeakReference<>(manager);

        this.model = new DateModel();

        // Reattaches this presenter to a picker already held under the tag, such as one restored
        // with the host, so the chosen date still arrives.
        Fragment fragment = manager.findFragmentByTag(dateFragmentTag());

        if (fragment != null) {
            DatePickerFragment datePickerFragment = (DatePickerFragment) fragment;
            datePickerFragment.setListener(this);
        }
    }

    /**
     * The suffix separates the pickers of several cells that share one manager.
     */
    private String dateFragmentTag() {
        return "date_fragment" + tagSuffix;
    }

    @Override
    public void onDateClick() {
        if (fragmentManager.get() != null) {
            // Id 1 is the only id onDateSet handles; any other id is ignored.
            DatePickerFragment fragment = DatePickerFragment.newInstance(model.date, 1);
            fragment.setListener(this);
            fragment.show(fragmentManager.get(), dateFragmentTag());
        }

        ViewUtils.hideKeyboard(binding.dateEditText);
    }

    @Override
    public void onDateSet(int id, int year, int month, int day) {
        // Time of day stays at the moment of picking, since only year, month and day are set.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);

        switch (id) {
            case 1:
                Date time = calendar.getTime();

                // DateModel has no setter, so the presenter updates the field and raises the date
                // notification itself, and only when the value differs.
                if (model.date == null || !model.date.equals(time)) {
                    model.date = time;
                    model.notifyPropertyChanged(DataBindingIds.date);
                }

                break;
        }
    }

    @Override
    public void onDismiss() {
        ViewUtils.hideKeyboard(binding.dateEditText);
    }

    @Override
    public void onTextChanged(CharSequence text) {
        String value = text.toString();

        // Stored without notification; the text is only read when the enquiry is sent.
        if (model.text == null || !model.text.equals(value)) {
            model.text = value;
        }
    }

    @Override
    public void onSubmit(View view) {
        if (binding != null) {
            if (!NetUtils.isNetworkAvailable(view.getContext())) {
                if (fragmentManager.get() != null) {
                    Resources res = view.getResources();
                    FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, res.getString(AppResources.StringIds.please_connect), DIALOGUE_ID.NoNet);
                }
            } else if (binding.dateRootLayout.getVisibility() == View.GONE) {
                // The first press on a collapsed form just shows it; sending needs a second press.
                VisibilityAnimator.fadeInView(binding.dateRootLayout);
            } else {
                ViewUtils.hideKeyboard(binding.dateEditText);

                boolean submit = model.date != null;

                if (submit) {
                    // The spinner starts only when a request was started. onEnquiryResult stops it
                    // on success or failure.
                    boolean enquire = EnquiryManager.requestDateEnquiry(enquiryType, tagSuffix, model.date, model.text, this);

                    if (enquire) {
                        ViewUtils.startImageSpinner(binding.dateCancelButton, binding.dateProgressImage);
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
        ViewUtils.stopImageSpinner(binding.dateCancelButton, binding.dateProgressImage);

        if (error == null) {
            Toast.makeText(binding.getRoot().getContext(), AppResources.StringIds.enquiry_sent, Toast.LENGTH_SHORT).show();
            // Collapses the form on success, so another enquiry again needs the reveal press
            // first.
            ViewUtils.collapseAndFadeOut(binding.dateRootLayout).start();
        } else {
            Resources res = binding.getRoot().getResources();
            String text = NetUtils.getErrorMessage(res, error, AppResources.StringIds.error_enquiry_fmt, AppResources.StringIds.error_send_enquiry);
            FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, text, DIALOGUE_ID.Error);
        }
    }

    /**
     * Tells the no-network, failed-request and missing-date dialogs apart.
     */
    enum DIALOGUE_ID {
        NoNet,
        Error,
        InvalidEntry
    }

}
