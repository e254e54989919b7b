/*
 * Drives a free-text enquiry cell. It keeps the typed text in an InfoModel, sends it through
 * EnquiryManager, and receives the outcome in onEnquiryResult. Submit hides the keyboard, then
 * shows a no-network dialog, reveals a collapsed form or refuses empty text, and only otherwise
 * starts a request. The owner must set binding before onClick or onEnquiryResult run.
 */
package com.cyvitia.core.viewhandler;

import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.EnquiryManager;
import com.cyvitia.core.binding.CellEnquireInfoBinding;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.lang.ref.WeakReference;

public final class CellEnquireInfoPresenter implements EnquiryManager.Callback, InfoListener {

    public final String enquiryType;
    public final String tagSuffix;
    public final InfoModel model;

    /**
     * Weakly held so the presenter does not keep the manager alive.
     */
    private WeakReference<FragmentManager> fragmentManager;
    public CellEnquireInfoBinding binding;

    public CellEnquireInfoPresenter(final String enquiryType, final String tagSuffix, final FragmentManager manager) {
        this.enquiryType = enquiryType;
        this.tagSuffix = tagSuffix;
        this.model = new InfoModel();
        this.fragmentManager = new WeakReference<>(manager);
    }

    @Override
    public void onClick() {
        ViewUtils.hideKeyboard(binding.infoEditText);
    }

    @Override
    public void onTextChanged(CharSequence text) {
        String value = text.toString();

        // Plain assignment without notification; the value is only read at submit.
        if (model.text == null || !model.text.equals(value)) {
            model.text = value;
        }
    }

    @Override
    public void onSubmit(View view) {
        if (binding != null) {
            ViewUtils.hideKeyboard(binding.infoEditText);

            if (!NetUtils.isNetworkAvailable(view.getContext())) {
                if (fragmentManager.get() != null) {
                    Resources res = binding.getRoot().getResources();
                    FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, res.getString(AppResources.StringIds.please_connect), DIALOGUE_ID.NoNet);
                }
            } else if (binding.infoContainer.getVisibility() == View.GONE) {
                // The first press on a collapsed form only reveals it.
                VisibilityAnimator.fadeInView(binding.infoContainer);
            } else if (TextUtils.isEmpty(model.text)) {
                // TextUtils.isEmpty treats both null and an empty string as missing, so untouched
                // or cleared text shows this error dialog.
                Resources res = binding.getRoot().getResources();
                FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, res.getString(AppResources.StringIds.error_no_extra_info), DIALOGUE_ID.Error);
            } else {
                ViewUtils.hideKeyboard(binding.infoEditText);

                // The spinner starts only when EnquiryManager reports that a request was started.
                boolean enquire = EnquiryManager.requestEnquiry(enquiryType, tagSuffix, model.text, this);

                if (enquire) {
                    ViewUtils.startImageSpinner(binding.infoButton, binding.infoProgressImage);
                }
            }
        }
    }

    @Override
    public void onEnquiryResult(Exception error) {
        // The spinner stops whatever the outcome.
        ViewUtils.stopImageSpinner(binding.infoButton, binding.infoProgressImage);

        if (error == null) {
            Toast.makeText(binding.getRoot().getContext(), AppResources.StringIds.enquiry_sent, Toast.LENGTH_SHORT).show();
            // On success the form collapses, so a later enquiry again needs the reveal press.
            ViewUtils.collapseAndFadeOut(binding.infoContainer).start();
        } else {
            Resources res = binding.getRoot().getResources();
            String text = NetUtils.getErrorMessage(res, error, AppResources.StringIds.error_enquiry_fmt, AppResources.StringIds.error_send_enquiry);
            FragmentUtils.replaceAndShowDialog(fragmentManager.get(), res, "dialogue_fragment", AppResources.StringIds.warning, text, DIALOGUE_ID.Error);
        }
    }

    /**
     * Separates the no-network dialog from the error dialog, which both empty text and failed
     * requests use.
     */
    enum DIALOGUE_ID {
        NoNet,
        Error
    }

}
