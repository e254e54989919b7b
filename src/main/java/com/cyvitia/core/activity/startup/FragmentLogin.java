package com.cyvitia.core.activity.startup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
 * Provide login functionalities to the user for the app.
 * <p>Login via Facebook, Google+, or email & password.</p>
 */
public class FragmentLogin extends BaseFragment implements ChoiceDialogFragment.DialogueListener {

    // ************************************************************
    //   DIALOGUES
    // ************************************************************

    /**
     * Consists of dialogue IDs which can be invoked from this class.
     */
    private static enum DIALOGUE_ID {
        /**
         * Only identifies the dialogue; onDialogueResult ignores results, so adding entries here
         * changes nothing unless that method handles them.
         */
        ErrorParameters
    }

    // ************************************************************
    //   VIEWS
    // ************************************************************

    /**
     * Clickable views in the layout.
     */
    private static final int[] clickableIds = {
        R.id.buttonLogin,
        R.id.textViewForgottenPassword,
        R.id.buttonFacebook,
        R.id.buttonGooglePlus,
        R.id.buttonRegister
    };



    // ************************************************************
    //   LIFE CYCLE
    // ************************************************************

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate root view.
        View v = inflater.inflate(R.layout.fragment_login, container, false);

        // Initialise views.
        EditText editTextEmail = (EditText) v.findViewById(R.id.editTextEmail);
        // Either field may be absent from the layout; only the password field is null-checked
        // below, while the click handler reads both unchecked.
        EditText editTextPassword = (EditText) v.findViewById(R.id.editTextPassword);

        // Set click listeners.
        View.OnClickListener clickListener = LoginClickListener.create(this, editTextEmail, editTextPassword);
        // One shared listener serves every id in clickableIds; dispatch happens by view id in
        // onLoginClicked, so new ids must be handled there too.
        FragmentUtils.setClickListeners(v, clickableIds, clickListener);

        // Capture editor actions.
        if (editTextPassword != null) {
            // The keyboard Done action on the password field submits the form just like the login
            // button.
            editTextPassword.setOnEditorActionListener(LoginEditorActionListener.create(this, editTextEmail, editTextPassword));
        }

        // Return inflated view.
        return v;
    }


    // ************************************************************
    //   LISTENERS
    // ************************************************************

    /**
     * Handle editor actions.<br/>
     * <p>Client-side validation of parameters and call into the activity.</p>
     * @param emailView view displaying the email address.
     * @param passwordView view displaying the password.
     * @param v the view which the action occurred.
     * @param actionId the action to be done.
     * @return true if we consumed the event, false if we didn't.
     */
    final boolean handleEditorAction(EditText emailView, EditText passwordView, TextView v, int actionId) {
        boolean handled = false;

        // Get host activity.
        FragmentActivity activity = getActivity();

        // Any other action, or a detached fragment, is left unconsumed so the system's default
        // handling still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE && activity != null) {
            // Make sure user has completely filled out the form, client side validation.

            // Hide keyboard.
            ViewUtils.hideKeyboardFromToken(activity, v.getWindowToken());

            // Clear focus from the EditText view.
            v.clearFocus();

            // Grab inputted email.
            String email = emailView.getText().toString().trim();
            // Grab inputted password.
            String password = passwordView.getText().toString().trim();

            // Compulsory fields.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                // User did not fill out compulsory fields.
                // Show dialogue.
                FragmentUtils.showChildDialog(this, "FragmentLogin_dialogue_tag", R.string.warning,
                  getString(R.string.error_login_parameters_missing), DIALOGUE_ID.ErrorParameters);
            }
            else {
                // User has filled out the compulsory fields, log in.

                // Get host callback interface.
                LoginCallback loginCallback = AppUtils.findInstance(LoginCallback.class, activity);

                // Call into callback.
                if (loginCallback != null) {
                    // With no host implementing LoginCallback the submit is silently dropped,
                    // though the event still counts as handled.
                    loginCallback.login(email, password);
                }
            }

            // Done is consumed even after a validation failure, so the keyboard action is not
            // processed a second time.
            handled = true;
        }

        // Return event status; consumed or not consumed?
        return handled;
    }


    // ************************************************************
    //   LISTENERS - DialogueListener
    // ************************************************************

    @Override public final void onDialogueResult(Serializable id, int result) {
    }

    /**
     * Item selection is not used by this fragment's only dialogue, so this is deliberately empty.
     */
    @Override
    public final void onDialogueItemsSelected(Serializable tag, int[] which, CharSequence[] items) {

    }


    // ************************************************************
    //   LISTENERS - Click
    // ************************************************************

    /**
     * Handle clicks on the clickable views, forwarding them to the host activity.
     */
    static void onLoginClicked(FragmentLogin login, EditText emailView, EditText passwordView, View v) {
        // Get host callback interface.
        LoginCallback loginCallback = AppUtils.findInstance(LoginCallback.class, login.getActivity());

        // A fragment whose host lacks LoginCallback ignores every click, including the
        // missing-field warning.
        if (loginCallback != null) {
            int id = v.getId();
            if (id == R.id.buttonLogin) {
                // Both values are trimmed, so whitespace-only input such as "  " counts as empty
                // and triggers the warning dialogue.
                String email = emailView.getText().toString().trim();
                String password = passwordView.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                    // Same check and call as the Done key path in handleEditorAction; keep both in
                    // step when changing validation.
                    loginCallback.login(email, password);
                } else {
                    // User did not fill out compulsory fields.
                    FragmentUtils.showChildDialog(login, "FragmentLogin_dialogue_tag", R.string.warning,
                      login.getString(R.string.error_login_parameters_missing), DIALOGUE_ID.ErrorParameters);
                }
            } else if (id == R.id.textViewForgottenPassword) {
                // The remaining buttons need no form input, so they skip validation and go
                // straight to the host.
                loginCallback.forgotPassword();
            } else if (id == R.id.buttonFacebook) {
                loginCallback.loginWithFacebook();
            } else if (id == R.id.buttonRegister) {
                loginCallback.register();
            } else if (id == R.id.buttonGooglePlus) {
                // Ids not listed above fall through with no effect.
                loginCallback.loginWithGooglePlus();
            }
        }
    }


    // ************************************************************
    //   CALLBACK
    // ************************************************************

    /**
     * Defines the required interface for an activity hosting this fragment.
     * This interface call back will be used to allow the activity to respond
     * to certain events in the fragment.
     */
    public interface LoginCallback {

        /**
         * Register button clicked.
         */
        void register();

        /**
         * Forgot password button clicked.
         */
        void forgotPassword();

        /**
         * Facebook button clicked.
         */
        void loginWithFacebook();

        /**
         * Google button clicked.
         */
        void loginWithGooglePlus();

        /**
         * Login button clicked.
         * @param username User's username.
         * @param password User's password.
         */
        void login(CharSequence username, CharSequence password);

    }

}
