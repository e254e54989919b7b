/*
 * Editor-action listener that binds a login fragment to its two text fields and defers each
 * keyboard action to the fragment's handleEditorAction instance method.
 */
package com.cyvitia.core.activity.startup;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private final EditText usernameField;
    private final EditText passwordField;
    private final FragmentLogin fragment;

    private LoginEditorActionListener(FragmentLogin fragmentLogin, EditText editText, EditText editText2) {
        this.fragment = fragmentLogin;
        this.usernameField = editText;
        this.passwordField = editText2;
    }

    public static TextView.OnEditorActionListener create(FragmentLogin fragmentLogin, EditText editText, EditText editText2) {
        return new LoginEditorActionListener(fragmentLogin, editText, editText2);
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The fragment's answer is returned as is; for TextView.OnEditorActionListener, true tells
        // the framework the action was consumed. The KeyEvent is dropped, so only the action id i
        // reaches the handler.
        return this.fragment.handleEditorAction(this.usernameField, this.passwordField, textView, i);
    }
}
