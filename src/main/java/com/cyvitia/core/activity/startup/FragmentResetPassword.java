package com.cyvitia.core.activity.startup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.core.R;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.ViewUtils;

import java.io.Serializable;

/**
 * Asks for the e-mail of a forgotten password and hands it to the host's
 * {@link ResetPasswordCallback}.
 */
public class FragmentResetPassword extends BaseFragment implements ChoiceDialogFragment.DialogueListener {

    /**
     * Consists of dialogue IDs which can be invoked from this class.
     */
    private static enum DIALOGUE_ID {
        ErrorParameters
    }

    // ************************************************************
    //   LIFE CYCLE
    // ************************************************************

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate root view.
        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);

        // This is final so both listeners below can capture it.
        final EditText editTextEmail = (EditText) v.findViewById(R.id.editTextEmail);

        v.findViewById(R.id.buttonResetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(editTextEmail);
            }
        });

        // The keyboard Done action submits the form just like the button.
        editTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Other editor actions return false so that the default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit(editTextEmail);
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    /**
     * Client-side validation of the e-mail, then the call into the host.
     */
    final void submit(EditText emailView) {
        // Without an attached activity there is nothing to hide the keyboard from and no host to
        // call.
        if (getActivity() == null) {
            return;
        }

        // Hide keyboard.
        ViewUtils.hideKeyboardFromToken(getActivity(), emailView.getWindowToken());

        // The trimmed text is both what is checked and what is sent.
        String email = emailView.getText().toString().trim();
        if (!AppUtils.isValidEmail(email)) {
            // An invalid address shows the warning and stops; the host is not called.
            FragmentUtils.showChildDialog(this, "FragmentResetPassword_dialogue_tag", R.string.warning,
              getString(R.string.error_invalid_email), DIALOGUE_ID.ErrorParameters);
            return;
        }

        // Get host callback interface.
        ResetPasswordCallback callback = AppUtils.findInstance(ResetPasswordCallback.class, getActivity());
        // If no host implements ResetPasswordCallback, the request is dropped.
        if (callback != null) {
            callback.requestPasswordReset(email);
        }
    }

    // ************************************************************
    //   LISTENERS - DialogueListener
    // ************************************************************

    @Override public final void onDialogueResult(Serializable id, int result) {
    }

    /**
     * Neither dialogue callback has work: the only dialogue here is the error warning.
     */
    @Override
    public final void onDialogueItemsSelected(Serializable tag, int[] which, CharSequence[] items) {
    }

    // ************************************************************
    //   CALLBACK
    // ************************************************************

    /**
     * Defines the required interface for an activity hosting this fragment.
     */
    public interface ResetPasswordCallback {

        /**
         * Reset requested for a valid e-mail.
         * @param email the e-mail of the account.
         */
        void requestPasswordReset(String email);

    }

}
