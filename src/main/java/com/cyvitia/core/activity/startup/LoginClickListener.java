/*
 * Click listener that captures a login fragment and its two text fields at creation and passes
 * them, with the clicked view, to the fragment's static login handler on each tap.
 */
package com.cyvitia.core.activity.startup;

import android.view.View;
import android.widget.EditText;

final class LoginClickListener implements View.OnClickListener {
    private final EditText usernameField;
    private final EditText passwordField;
    private final FragmentLogin fragment;

    private LoginClickListener(FragmentLogin fragmentLogin, EditText editText, EditText editText2) {
        this.fragment = fragmentLogin;
        this.usernameField = editText;
        this.passwordField = editText2;
    }

    public static View.OnClickListener create(FragmentLogin fragmentLogin, EditText editText, EditText editText2) {
        return new LoginClickListener(fragmentLogin, editText, editText2);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Argument order follows create: the first EditText given there arrives first here, so
        // swapping them at the call site swaps their roles.
        FragmentLogin.onLoginClicked(this.fragment, this.usernameField, this.passwordField, view);
    }
}
